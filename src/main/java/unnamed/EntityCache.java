package unnamed;

import java.util.Hashtable;

/**************************************************************************************************************
 * class EntityCache
 **************************************************************************************************************
 * The default entity cache for accessing entities
 **************************************************************************************************************/

public final class EntityCache {

	private static EntityCache instance = new EntityCache();
	private Hashtable entries = new Hashtable();

	/**
	 * Gets the instance value
	 */
	public static EntityCache getInstance() {
		return instance;
	}

	/*** Clears the entities from the cache */
	public final void clear() {

		// Replaces the table instead of emptying it, so code holding the old table keeps its
		// entries.
		entries = new Hashtable();
	}

	

	/*** Retrieves an entity from the cache - provided it is present */
	public final Entity getEntity(EntityType kind, EntityId key) {

		if (kind == null || key == null)
			return null;

		if (!isCacheable(kind))
			return null;

		EntityKey entityKey = new EntityKey(this, kind, key);

		Entity entity = (Entity) entries.get(entityKey);
		return entity;
	}

	/** Determines the state of the cacheable data type */
	private static boolean isCacheable(EntityType kind) {

		// Only cards and users are cached, and other kinds are never stored or returned.
		return (kind == EntityType.CARD || kind == EntityType.USER);
	}

	/*** Puts the  entity into the cache */
	public final void putEntity(EntityType kind, EntityId key, Entity entity) {

		if (kind == null || key == null || entity == null)
			return;

		if (!isCacheable(kind))
			return;

		EntityKey entityKey = new EntityKey(this, kind, key);

		entries.put(entityKey, entity);
	}
}
