package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Test helper: an AppContext without record stores. It keeps the saved entities in memory, logs
 * saves and syncs in order, and records the login and update info handed to it. Entities are made
 * and the protocol values given as MobileOperations does (its constructor registers the actions).
 */
final class RecordingContext extends AppContext {

	/**
	 * Created with the context, so the actions are registered before a test parses an answer. The
	 * protocol getters below delegate to it.
	 */
	final MobileOperations operations = new MobileOperations(176, 176);
	/** saved entities and "sync", in order */
	final Vector log = new Vector();
	final Hashtable stored = new Hashtable();
	/** the installed version, which the actions read through getInstalledVersion */
	String version = "1.2.0";
	Object[] login;
	String[] update;

	public Entity findEntity(EntityType type, EntityId id) {
		Entity entity = (Entity) stored.get(id);
		// An id saved under another type gives null.
		return entity != null && entity.getType() == type ? entity : null;
	}

	public Entity[] listEntities(EntityType type) {
		Vector found = new Vector();
		// Reads the log, not stored, so an entity saved twice is listed twice, in save order.
		for (int i = 0; i < log.size(); i++)
			if (log.elementAt(i) instanceof Entity && ((Entity) log.elementAt(i)).getType() == type)
				found.addElement(log.elementAt(i));
		return ScreenMetrics.toEntityArray(found);
	}

	public Entity getEntity(EntityType type, EntityId id) {
		return operations.getEntity(type, id);
	}

	public ClientType getClientType() {
		return operations.getClientType();
	}

	public Version getProtocolVersion() {
		return operations.getProtocolVersion();
	}

	public void saveEntities(Entity[] entities) {
		for (int i = 0; i < entities.length; i++) {
			log.addElement(entities[i]);
			// The latest save of an id replaces the earlier one in stored.
			stored.put(entities[i].getId(), entities[i]);
		}
	}

	public void sync() {
		log.addElement("sync");
	}

	public int getCardWidth() {
		return 100;
	}

	public void reset() {
	}

	public void saveLogin(EntityId id, String email, String passHash, String token) {
		login = new Object[] { id, email, passHash, token };
	}

	public String getInstalledVersion() {
		return version;
	}

	public void storeUpdateInfo(String latestVersion, String url) {
		update = new String[] { latestVersion, url };
	}

	public String getAutoUpdateId() {
		return "7";
	}

	public String getLocale() {
		return "pt";
	}

	public int getMaxScreenDimension() {
		return 176;
	}

	/** A card with a title and its tags (raw and split alike). */
	static Card card(long id, String title, String tags) {
		Card card = new Card(new EntityId(id));
		card.setField(CardField.TITLE, title);
		card.setField(CardField.TAGS, tags);
		card.setField(CardField.RAW_TAGS, tags);
		return card;
	}

	/** The bytes of the given values. */
	static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = (byte) values[i];
		return result;
	}
}
