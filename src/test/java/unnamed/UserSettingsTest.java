/*
 * Writes settings for the logged-in user, then after each restart reads them back through a new
 * UserSettings built from storage. The tests check that both put and removeByPrefix persist across
 * restarts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Per-user settings are kept in RMS. */
public class UserSettingsTest {

	/**
	 * Unlike the two-argument constructor, this passes the writable field loaded for the user's
	 * id.
	 */
	private static UserSettings reload(UserSession user) {
		return new UserSettings(StorageManager.getInstance(), user, MobileOperations.loadUserWritableField(user.getId()));
	}

	@Test
	public void putGetAndRemoveByPrefixAreKeptAcrossStarts() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		UserSettings settings = new UserSettings(StorageManager.getInstance(), MobileOperations.getInstance().getCurrentUser());
		settings.put("view.mode", "list");
		settings.put("view.sort", "title");
		settings.put("sound", "off");

		Phone.restart();
		UserSettings stored = reload(MobileOperations.getInstance().getCurrentUser());
		assertEquals("list", stored.get("view.mode"));
		assertEquals("off", stored.get("sound"));
		stored.removeByPrefix("view.");

		Phone.restart();
		stored = reload(MobileOperations.getInstance().getCurrentUser());
		assertNull(stored.get("view.sort"));
		assertEquals("off", stored.get("sound"));
	}
}
