/*
 * Keeps the client's app-wide state (current user id, screen size, language code) and stores
 * entities in an RMS record store per user, named from the user id. Lookups try EntityCache first,
 * then queryRecords, which walks records matching a RecordPrefixFilter and decodes them with
 * EntityReader. Saves serialise with EntitySerializer and either add a record or overwrite the
 * first match. Entity storage needs a current user, set by saveLogin or restoreCurrentUser,
 * because tableNameFor rejects a null id. Per-user writable fields live in one shared store, and
 * global settings go through StorageManager.
 */
package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * MobileOperations implements several operations in the Mobile app
 * specific MIDlet. In particular, it is responsible for storing and
 * retrieving entities in the local RMS, based on their type and id.
 */
public final class MobileOperations extends AppContext {
	/**
	 * Null until a login is saved or restored; it selects which record store every entity
	 * operation uses.
	 */
	private EntityId currentUserId = null;
	private final int width;
	private final int height;
	/**
	 * Defaults to "en". It changes only through setLanguageCode and is not read back from storage
	 * here.
	 */
	private String languageCode = "en";

	/**
	 * Throws IllegalStateException unless the AppContext singleton is a MobileOperations.
	 */
	public static MobileOperations getInstance() {
		AppContext instance = AppContext.getInstance();
		if (instance == null || !(instance instanceof MobileOperations)) {
			throw new IllegalStateException("you may only call " +
				"getSingleton() after setSingleton() was called once " +
				"to a MobileSpecificOperations object.");
		}
		return (MobileOperations)instance;
	}

	/**
	 * Constructs a new MobileOperations object
	 */
	public MobileOperations(int width, int height) {
		this.width = width;
		this.height = height;
		initialized = false;
		// Each construction registers the sync, login and update actions with the shared
		// HandlerRegistry.
		HandlerRegistry.getInstance().register(SyncAction.create());
		HandlerRegistry.getInstance().register(LoginAction.create());
		HandlerRegistry.getInstance().register(UpdateAppAction.create());
	}

	/**
	 * Retrieves the user session object associated with the current
	 * user id.
	 * 
	 * @see #currentUserId
	 */
	public final UserSession getCurrentUser() {
		// With a user id set this never returns null: an unknown id gets a new UserSession. Only a
		// null id returns null.
		if (this.currentUserId != null) {
			UserSession session;
			session = UserSession.getByUserId(this.currentUserId);
			if (session == null) {
				session = new UserSession(this.currentUserId);
			}
			return session;
		}
		return null;
	}

	/**
	 * Instantiates a strongly typed entity.
	 * 
	 * @param entityType
	 *            - contains the type of the entity, which must be
	 *            non-null, otherwise this throws an exception
	 * @param entityId
	 *            - contains the id of the entity that must be
	 *            non-null, otherwise this throws an exception
	 * @return the newly created entity
	 * @throws EntityCreationException
	 *             - if entityType or entityId is null, if the type
	 *             does not have an implementation available, or if
	 *             the instantiation fails
	 */
	public final Entity getEntity(EntityType entityType, EntityId entityId) {
		Entity entity;
		if (entityType == null) {
			throw new EntityCreationException("a type must be " +
					"provided to create an entity.");
		}
		if (entityId == null) {
			throw new EntityCreationException("an id must be " +
					"provided to create an entity of type: " +
					entityType.toString());
		}
		// Supports four types: USER, CARD, IMAGE_ENTITY and BARCODE_IMAGE_ENTITY. Any other type
		// throws EntityCreationException.
		try {
	         if (entityType == EntityType.USER) {
	            entity = new UserSession(entityId);
	         } else if (entityType == EntityType.CARD) {
	            entity = new Card(entityId);
	         } else if (entityType == EntityType.IMAGE_ENTITY) {
	            entity = new ImageEntity(entityId);
	         } else if (entityType == EntityType.BARCODE_IMAGE_ENTITY) {
	            entity = new BarcodeImageEntity(entityId);
	         } else {
	            throw new EntityCreationException(TemplateFormatter.format(
	            		"createInstance is not implemented for type #0.",
	            		entityType.toString()));
	         }
		} catch (EntityCreationException e) {
			// Rethrown unchanged so the "not implemented" message is not wrapped by the generic
			// catch below.
			throw e;
		} catch (Exception e) {
			throw new EntityCreationException(TemplateFormatter.format(
			        "a problem occurred while instantiating an entity " +
			        "of type #0 and id #1.", entityType.toString(),
			        entityId.toString()), e);
		}
		return entity;
	}

	/**
	 * Tries to find an entity by querying the local storage.
	 * 
	 * @param entityType
	 *            - the type of the entity to find
	 * @param entityId
	 *            - the id of the entity to find
	 */
	public final Entity findEntity(EntityType entityType, EntityId entityId)
	{
		ArgumentChecks.checkNotNull(entityType, "entityType");
		ArgumentChecks.checkNotNull(entityId, "entityId");
		Entity result = EntityCache.getInstance().getEntity(
				entityType, entityId);
		if (result != null) {
			return result;
		}
		// On a cache miss, reads from the current user's store and so throws
		// IllegalArgumentException when no user is set.
		IndexedItems items = queryRecords(MobileOperations.tableNameFor(
				this.currentUserId), entityType, entityId, true);
		// A null result (missing store, read error or no match) returns without caching.
		if (items == null) {
			return null;
		}
		result = null;
		if (items.items != null && items.items.length > 0) {
			result = items.items[0];
		}
		// Caches the first match under its type and id. If the result held no items, null is
		// cached.
		EntityCache.getInstance().putEntity(entityType,
				entityId, result);
		return result;
	}

	/**
	 * Lists the locally stored entities of a type.
	 * 
	 * @param entityType
	 *            - the type of the entities to list
	 * @return an array of matching entities
	 */
	public final Entity[] listEntities(EntityType entityType) {
		ArgumentChecks.checkNotNull(entityType, "entityType");
		// When nothing matches or the store is missing, returns an empty array rather than null.
		IndexedItems items = queryRecords(tableNameFor(
				this.currentUserId), entityType, null, true);
		if (items == null) {
			return new Entity[0];
		}
		return items.items;
	}

	/**
	 * When readRecords is false, only the record ids are collected and each item is null.
	 * saveEntity uses this to locate an existing record without decoding it.
	 */
	private IndexedItems queryRecords(String table, EntityType entityType,
			EntityId entityId, boolean readRecords)
	{
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(table, false);
			RecordEnumeration enumeration = store.enumerateRecords(
					new RecordPrefixFilter(entityType, entityId),
					null, false);
			IndexedItems result = null;
			Vector items = new Vector();
			// Holds the id of the first record the enumeration yields. With no comparator, RMS
			// leaves that order to the implementation.
			int itemStart = -1;
			while (enumeration.hasNextElement()) {
				int recordId = enumeration.nextRecordId();
				Entity entity = null;
				if (readRecords) {
					try {
						byte[] record = store.getRecord(recordId);
						EntityReader reader = new EntityReader(record);
						entity = reader.readEntity(null);
					} catch (DataFormatException e) {
						// A record that fails to decode is deleted from the store and skipped, so
						// later queries do not hit it again.
						store.deleteRecord(recordId);
						continue;
					}
				}
				items.addElement(entity);
				if (itemStart < 0) {
					itemStart = recordId;
				}
			}
			// With no matching records, result stays null, so callers see null for both "no match"
			// and "failure".
			if (items.size() > 0) {
				result = new IndexedItems(this, itemStart,
						ScreenMetrics.toEntityArray(items));
			}
			return result;
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
			return null;
		} catch (RecordStoreNotFoundException e) {
			// no table stored yet
		} catch (RecordStoreException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when the store does not exist yet; this is reported as no data.
		return null;
	}

	/**
	 * Builds the store name by appending the user id value to a fixed prefix. A null id throws
	 * IllegalArgumentException.
	 */
	private static String tableNameFor(EntityId userId)
	{
		ArgumentChecks.checkNotNull(userId, "userId");
		return "CardmobiliTableUser_" + userId.getValue();
	}

	public final Version getProtocolVersion() {
		return protocolVersion;
	}

	public final ClientType getClientType() {
		return ClientType.MOBILE_MIDP2_APP;
	}

	/**
	 * Requires a current user even when the array is null or empty. Null elements are skipped.
	 */
	public final void saveEntities(Entity[] entities) {
		EntityId userId = this.currentUserId;
		ArgumentChecks.checkNotNull(userId, "userId");
		if (entities == null) {
			return;
		}
		int length = entities.length;
		if (length <= 0) {
			return;
		}
		// Maps table name to an open RecordStore so each table opened during this call is closed
		// once by closeStores.
		Hashtable storages = new Hashtable();
		for (int i = 0; i < length; ++i) {
			Entity entity = entities[i];
			if (entity == null) {
				continue;
			}
			saveEntities(storages, entity, userId);
		}
		closeStores(storages);
	}

	private static void closeStores(Hashtable storages)
	{
		Enumeration elements = storages.elements();
		while (elements.hasMoreElements()) {
			RecordStore store = (RecordStore)elements.nextElement();
			if (store == null) {
				continue;
			}
			try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A full store is rethrown as CardStorageFullException. Any other failure, including RMS and
	 * IO errors, becomes SerializationException.
	 */
	private void saveEntities(Hashtable storages, Entity entity,
	        EntityId userId)
	{
		ArgumentChecks.checkNotNull(userId, "userId");
		if (entity == null) {
			return;
		}
		try {
			String table;
			table = tableNameFor(userId);
			if (table != null) {
				RecordStore storage = null;
				// Opens with create set to true, so the user's table exists before saveEntity
				// queries and reopens it.
				if (storages != null && !storages.containsKey(table)) {
					storage = RecordStore.openRecordStore(table, true);
					// Each table is opened once and recorded, so that it is closed once at the end.
					if (storage != null)
					{
						storages.put(table, storage);
					}
				}
				saveEntity(table, entity);
			}
		} catch (RecordStoreFullException e) {
			throw new CardStorageFullException(e);
		} catch (Exception e) {
			throw new SerializationException(
					"could not save entities to record store", e);
		}
	}

	private void saveEntity(String table, Entity entity)
			throws RecordStoreException, IOException
	{
		if (table == null || entity == null) {
			return;
		}
		// Looks up an existing record with the same type and id without decoding it. That lookup
		// decides between adding and overwriting.
		IndexedItems items = queryRecords(
				table, entity.getType(), entity.getId(), false);
		RecordStore store = RecordStore.openRecordStore(
				table, true);
		// The store is made writable only for the duration of the write and set back, and closed,
		// in finally, even when serialisation fails.
		store.setMode(RecordStore.AUTHMODE_PRIVATE, true);
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			EntitySerializer.writeEntity(entity, stream);
			byte[] bytes = stream.toByteArray();
			// No match adds a new record. Otherwise the record at firstRecordId is replaced, so a
			// second duplicate record would stay as it is.
			if (items == null) {
				store.addRecord(bytes, 0, bytes.length);
			} else {
				store.setRecord(items.firstRecordId, bytes,
						0, bytes.length);
			}
		} finally {
			store.setMode(RecordStore.AUTHMODE_PRIVATE, false);
			store.closeRecordStore();
		}
	}

	/**
	 * Deletes the local entity table of the current user.
	 */
	public final void sync() {
		// Throws IllegalArgumentException with no current user. A missing store or any RMS error
		// is ignored.
		String table = MobileOperations.tableNameFor(this.currentUserId);
		try 	{
			RecordStore.deleteRecordStore(table);
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Computes a size from the screen dimensions, rounded up to a
	 * multiple of 10 (below 80) or 20, and at least 40.
	 */
	public final int getCardWidth() {
		// Example: width 240, height 320. size = 137, cardHeight = (int)(137 × 0.6359) = 87, which
		// is not above (320 × 2) / 5 = 128. So size stays 137 and rounds up to 140.
		double scaling = 4.0 / 7.0;
		int size = (int)(this.width * scaling);
		double delta = 0.635888502;
		int cardHeight = (int)(size * delta);
		// Shrinks scaling when the derived card height exceeds two fifths of the screen height.
		// For example, width 320 and height 240 give size 182 and cardHeight 115, which is above
		// 96. Scaling becomes 0.5714 × 96 / 115 ≈ 0.477, so size = 152, which rounds up to 160.
		if (cardHeight > (this.height << 1) / 5) {
			scaling = scaling * ((this.height << 1) / 5) / cardHeight;
		}
		size = (int)(this.width * scaling);
		if (size < 80) {
			size = 10 * (size / 10 +
					(size % 10 == 0 ? 0 : 1));
		} else {
			size = 20 * (size / 20 +
					(size % 20 == 0 ? 0 : 1));
		}
		if (size < 40) {
			size = 40;
		}
		return size;
	}

	/**
	 * Clears the entity cache and reloads the current view for the
	 * current user.
	 */
	public final void reset() {
		EntityCache cache = EntityCache.getInstance();
		// The cache is cleared first so the reload below reads from storage rather than stale
		// cached entities.
		cache.clear();
		CardLoader view = CardLoader.getInstance();
		if (view != null) {
			UserSession user = this.getCurrentUser();
			view.load(user);
		}
	}

	/**
	 * A null userId does nothing. A null value deletes the user's record, and any other value
	 * writes the serialised id followed by the string. Every exception is swallowed, so callers
	 * cannot tell whether the write happened.
	 */
	public static void storeUserWritableField(EntityId userId, String value) {
		if (userId == null) {
			return;
		}
		RecordStore storage = null;
		try {
			storage = RecordStore.openRecordStore(KEY_ACCOUNT_FIELDS, true);
			storage.setMode(RecordStore.AUTHMODE_PRIVATE, true);
			RecordEnumeration enumeration = storage.enumerateRecords(
					new AccountRecordFilter(userId), null, false);
			// Only the first record matching AccountRecordFilter is updated or deleted.
			Integer recordId = null;
			if (enumeration.hasNextElement()) {
				recordId = new Integer(enumeration.nextRecordId());
			}
			if (value == null) {
				if (recordId != null) {
					storage.deleteRecord(recordId.intValue());
				}
			} else {
				ByteArrayOutputStream stream;
				byte[] bytes;
				stream = new ByteArrayOutputStream();
				EntitySerializer.writeEntityId(stream, userId);
				EntitySerializer.writeString(stream, value);
				bytes = stream.toByteArray();
				stream.close();
				if (recordId == null) {
					storage.addRecord(bytes, 0, bytes.length);
				} else {
					storage.setRecord(
							recordId.intValue(), bytes, 0, bytes.length);
				}
			}
		} catch (RecordStoreFullException e) {}
		catch (RecordStoreNotFoundException e) {}
		catch (RecordStoreNotOpenException e) {}
		catch (InvalidRecordIDException e) {}
		catch (RecordStoreException e) {}
		catch (IOException e) {}
		finally {
			// the store is set back and closed even when a write fails
			if (storage != null) {
				try {
					storage.setMode(RecordStore.AUTHMODE_PRIVATE, false);
					storage.closeRecordStore();
				} catch (RecordStoreException e) {}
			}
		}
	}

	/**
	 * Returns the whole raw record, including the serialised id prefix, or null when the id is
	 * null, no record matches or the store is unreadable.
	 */
	public static byte[] loadUserWritableField(EntityId userId) {
		RecordStore storage;
		RecordEnumeration enumeration;
		byte[] result = null;
		if (userId == null) {
			return null;
		}
		try {
			storage = RecordStore.openRecordStore(
					KEY_ACCOUNT_FIELDS, false);
			enumeration = storage.enumerateRecords(
					new AccountRecordFilter(userId), null, false);
			if (enumeration.hasNextElement()) {
				result = enumeration.nextRecord();
			}
			storage.closeRecordStore();
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreNotOpenException e) {
		} catch (InvalidRecordIDException e) {
		} catch (RecordStoreException e) {
		}
		return result;
	}

	/**
	 * Keys each record by the id read from its start. Records that are null, undecodable or
	 * without an id are skipped, and a later record with the same id replaces an earlier one.
	 */
	public static Hashtable loadAllUserWritableFields() {
		Hashtable result = new Hashtable();
		try {
			RecordStore storage;
			byte[] record = null;
			RecordEnumeration enumeration;
			storage = RecordStore.openRecordStore(
					KEY_ACCOUNT_FIELDS, false);
			enumeration = storage.enumerateRecords(null, null, false);
			while (enumeration.hasNextElement()) {
				record = enumeration.nextRecord();
				EntityId id;
				TokenStreamReader reader;
				try {
					if (record == null) {
						continue;
					}
					reader = new TokenStreamReader(record);
					id = reader.readId();
					if (id == null) {
						continue;
					}
				} catch (DataFormatException e) {
					continue;
				}
				result.put(id, record);
			}
			storage.closeRecordStore();
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreNotOpenException e) {
		} catch (InvalidRecordIDException e) {
		} catch (RecordStoreException e) {
		}
		return result;
	}

	public final void saveLogin(EntityId id, String email, String passHash,
			String sessionToken)
	{
		// Set before getCurrentUser so that call builds the session for the new id.
		this.currentUserId = id;
		UserSession user = this.getCurrentUser();
		// If any required value is missing, the current user and the auto-login id are both
		// cleared.
		if (id == null || passHash == null || sessionToken == null || user == null)
		{
			this.currentUserId = null;
			UserSession.setAutoLoginId(null);
		} else 	{
			user.setToken(passHash);
			user.setInternalPassword(sessionToken);
			UserSession.setAutoLoginId(id);
			if (email != null) {
				// Remembered only when an email is given; the id-based auto-login is set either
				// way.
				UserSession.setSessionToken(email, passHash);
				UserSession.setLastLoginEmail(email);
			}
			return;
		}
	}

	/**
	 * Returns false and keeps the current user when no auto-login id is stored. Otherwise the user
	 * is switched and the view reloaded.
	 */
	public final boolean restoreCurrentUser() {
		EntityId autoLoginId;
		autoLoginId = UserSession.getAutoLoginId();
		if (autoLoginId == null) {
			return false;
		}
		this.currentUserId = autoLoginId;
		this.reset();
		return true;
	}

	public final void storeUpdateInfo(String newVersion, String newUrl) {
		// The URL is saved even when no version is given; the prompt needs both values.
		if (newUrl != null) {
			StorageManager.getInstance().putGlobal(
					KEY_JAD_UPDATE_URL, newUrl);
		}
		if (newUrl == null || newVersion == null) {
			return;
		}
		String installedVersion = MainMidlet.instance.getInstalledVersion();
		String notice = "";
		if (installedVersion != null) {
			notice = TemplateFormatter.format(
					SharedHolder.instance.getInstalledVersionMessage(), installedVersion);
		}
		Alert dialog = new Alert("", TemplateFormatter.format(
				SharedHolder.instance.getNewerVersionMessage(),
		        newVersion, notice),
		        null, AlertType.INFO);
		dialog.addCommand(MainMidlet.yesCommand);
		dialog.addCommand(MainMidlet.noCommand);
		// The alert's yes/no commands go to UrlOpener, and the call then waits on it through
		// waitForDismissal.
		UrlOpener view = new UrlOpener(newUrl, null);
		dialog.setCommandListener(view);
		MainMidlet.show(dialog, true);
		view.waitForDismissal();
	}

	public final String getInstalledVersion() {
		return MainMidlet.instance.getInstalledVersion();
	}

	public static String getLastUsedJadUpdateUrl() {
		String jadUrl;
		jadUrl = StorageManager.getInstance().getGlobal(KEY_JAD_UPDATE_URL);
		if (jadUrl == null) {
			// Falls back to CommClient.jadUrl when no URL has been saved yet.
			jadUrl = CommClient.jadUrl;
		}
		return jadUrl;
	}

	public static String getLastSelectedLanguageCode() {
		return StorageManager.getInstance().getGlobal(KEY_LANGUAGE_CODE);
	}

	/**
	 * A null value sets the in-memory code but leaves the last stored code unchanged.
	 */
	public final void setLanguageCode(String value) {
		this.languageCode = value;
		if (value == null) {
			return;
		}
		StorageManager.getInstance().putGlobal(KEY_LANGUAGE_CODE, value);
	}

	public final String getLocale() {
		return this.languageCode;
	}

	public final String getAutoUpdateId() {
		return MainMidlet.instance.getAppProperty("com_cardmobili_autoupdateid");
	}

	public static String getLastSyncedEmail() {
		return StorageManager.getInstance().getGlobal(KEY_LAST_SYNCED_EMAIL);
	}

	public static void setLastSyncedEmail(String email) {
		StorageManager.getInstance().putGlobal(KEY_LAST_SYNCED_EMAIL, email);
	}

	public final int getMaxScreenDimension() {
		return Math.max(this.height, this.width);
	}

	private static final Version protocolVersion = new Version(0, 0);
	private static final String KEY_JAD_UPDATE_URL = "LAST_USED_JAD_UPDATE_URL";
	private static final String KEY_LAST_SYNCED_EMAIL = "LAST_SYNCED_EMAIL";
	private static final String KEY_ACCOUNT_FIELDS = "CardmobiliUserWritableFields";
	private static final String KEY_LANGUAGE_CODE = "LAST_SELECTED_LANGUAGE_CODE";
	private static boolean initialized = false;
}
