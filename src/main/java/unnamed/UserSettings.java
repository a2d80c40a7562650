/*
 * Keeps one user's string settings in a Hashtable. The byte[] constructor reads an account id and
 * a serialized string, rejects content whose id differs from the owner's, and parses the pairs
 * from that string. Every put, and every removeByPrefix that removes at least one key, rewrites
 * the whole serialized string through storeUserWritableField. When the table is empty, save stores
 * null instead of a string.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lets you store and retrieve name-value pairs.
 * Settings sharing a common prefix can be cleared with removeByPrefix.
 */
public final class UserSettings
{

	//
	// fields
	//

	private Hashtable entries;
	public final UserSession owner;


	//
	// constructor
	//

	protected UserSettings(StorageManager storageManager, UserSession ownerUser)
	{
		// This constructor starts with no entries and reads no stored content.
		this.entries = new Hashtable();
		ArgumentChecks.checkNotNull(ownerUser, "ownerUser");
		ArgumentChecks.checkNotNull(ownerUser.getId(), "ownerUser.getId()");
		this.owner = ownerUser;
	}

	public UserSettings(StorageManager storageManager, UserSession ownerUser, byte[] contents)
	{
		this.entries = new Hashtable();
		ArgumentChecks.checkNotNull(ownerUser, "ownerUser");
		ArgumentChecks.checkNotNull(ownerUser.getId(), "ownerUser.getId()");
		ArgumentChecks.checkNotNull(contents, "contents");
		this.owner = ownerUser;

		TokenStreamReader token = new TokenStreamReader(contents);
		EntityId ownerAccountId = token.readId();
		// Settings saved for a different account are refused, so no entries are loaded.
		if (!ownerUser.getId().equals(ownerAccountId)) throw new IllegalArgumentException("ownerUser doesn't match the one from byte[]");
		String userSettingsString = token.readStringValue();
		load(userSettingsString);
	}


	//
	// methods
	//

	private void load(String userSettingsString)
	{
		String[][] settings;
		// A null string loads no entries.
		if (userSettingsString == null) settings = new String[0][2];
		else settings = ScreenMetrics.splitPairs(userSettingsString,";|,.'|;","=,.'=");
		if (settings != null) {
			for (int i=0, ilen=settings.length; i<ilen; i++) {
				// Null or incomplete pairs are skipped rather than failing the whole load.
				if (settings[i] == null) continue;
				if (settings[i].length < 2) continue;
				String settingName = settings[i][0];
				String settingValue = settings[i][1];
				if (settingName != null) this.entries.put(settingName, settingValue);
			}
		}
	}

	/**
	 * A null value deletes the name. Either way, the full set is saved at once.
	 */
	public final void put(String name, String value)
	{
		// add the value
		if (value == null) this.entries.remove(name);
		else this.entries.put(name, value);
		// store the entire thing
		this.save();
	}

	private void save()
	{
		// generate string
		if (this.entries != null && this.entries.size() > 0) {
			StringBuffer toStore = new StringBuffer();
			boolean firstInsertion = true;
			// The pair separator goes before every pair except the first, so the string has no
			// leading or trailing separator.
			for (Enumeration en=entries.keys(); en.hasMoreElements(); ) {
				String key = (String)en.nextElement();
				String value = (String)entries.get(key);
				if (key != null && value != null) {
					if (!firstInsertion) {
						toStore.append(";|,.'|;");
					}
					firstInsertion = false;
					toStore.append(key);
					toStore.append("=,.'=");
					toStore.append(value);
				}
			}
			// save
			MobileOperations.getInstance().storeUserWritableField(this.owner.getId(), toStore.toString());
		} else {
			// nothing to save: clear the settings
			MobileOperations.getInstance().storeUserWritableField(this.owner.getId(), null);
		}
	}

	public final String get(String name)
	{
		// A null name returns null without a lookup.
		if (name == null) return null;
		Object returnValue = this.entries.get(name);
		if (returnValue instanceof String) { // also filters out null
			return (String)returnValue;
		}
		else {
			return null;
		}
	}

	/**
	 * Removes every key that starts with the given non-empty prefix.
	 */
	public final void removeByPrefix(String keyBeginning)
	{
		ArgumentChecks.checkNotEmpty(keyBeginning, "keyBeginning");
		// Matches are collected first so the table is not changed while its keys are being
		// enumerated.
		Vector toDelete = new Vector();
		for (Enumeration en = this.entries.keys(); en.hasMoreElements(); ) {
			String key = (String) en.nextElement();
			if (key != null && key.startsWith(keyBeginning)) {
				toDelete.addElement(key);
			}
		}
		int count = toDelete.size();
		// Saves only when something was removed.
		if (count > 0) {
			for (int i = 0; i < count ; i++) {
				this.entries.remove(toDelete.elementAt(i));
			}
			this.save();
		}
	}
}
