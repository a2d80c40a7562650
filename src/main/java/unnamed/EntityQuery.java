package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A query for the entities of one type with the given ids.
 */
public final class EntityQuery extends ArgumentChecks {

	private EntityId[] ids = null;
	
	/**
	 * @param values not used
	 * @param query the type of the entities to load
	 * @param ids_ the ids of the entities to load; null entries are dropped
	 */
	EntityQuery(ArgumentChecks values, EntityType query, EntityId[] ids_) {
		// The query type goes to the superclass. populate() reads it back through getTargetType().
		super(query);
		
		// A null id array is treated as empty, so populate() then returns no entities.
		if (ids_ == null)
			ids_ = new EntityId[] { };
		
		final EntityId[] ids = ids_;
		
		final int length = ids.length;
		// Non-null ids are counted first so the array is sized exactly, then copied in their
		// original order. Example: {a, null, b} gives {a, b}.
		int nonNullLength = 0;
		for (int i = 0; i < length; i++)
			if (ids[i] != null) nonNullLength++;
		
		EntityId[] nonNullIds = new EntityId[nonNullLength];
		for (int fromIndex = 0, toIndex = 0; fromIndex < length; fromIndex++) 
			if (ids[fromIndex] != null)
				nonNullIds[toIndex++] = ids[fromIndex];
		
		this.ids = nonNullIds;
		// The superclass receives the same filtered array this query keeps.
		super.setIds(this.ids);
	}
	
	/**
	 * Runs the query and returns the referenced entities.
	 * @return the matching entities, empty if the type differs from the query's type
	 */
	public final Entity[] populate(EntityType expectedType) {	
		ArgumentChecks.checkNotNull(expectedType, "expectedType");
		
		// A type mismatch yields an empty array, not an exception.
		if (!this.getTargetType().equals(expectedType))
			return new Entity[] {};
		
		Vector entityCollection = null;		
		// A single id is looked up directly. Several ids list the type once instead of doing one
		// lookup per id.
		if (ids.length == 0)
			entityCollection = new Vector(); 
		else if (ids.length == 1) {
			entityCollection = loadById();
		} else { //more then one item to load.
			entityCollection = loadAllMatching();
		} 

		
		//convert Vector to Entity[]
		return ScreenMetrics.toEntityArray(entityCollection);
	}
		
	/** Looks up every id on its own. */
	private Vector loadById() {
		Vector result = new Vector();
		final int length = ids.length;
		for (int i = 0; i < length; i++) {
			Entity found = AppContext.getInstance().findEntity(this.getTargetType(), ids[i]);
			if (found != null)
				result.addElement(found);
		}
		return result;
	}

	/** 
	 * Lists all entities of the type once and picks those with the wanted ids.
	 */
	private Vector loadAllMatching() {
		Vector result = new Vector();

		Entity[] allEntities = AppContext.getInstance().listEntities(this.getTargetType());
		
		int len = allEntities.length;
		Hashtable entityIndexed = new Hashtable();
		for (int i = 0; i < len; i++) {
			Entity current = allEntities[i];
			if (current == null)
				continue;
			// A later entity with an equal id replaces an earlier one. A duplicate id in the query
			// still returns its entity twice, in query order.
			entityIndexed.put(current.getId(), current);
		}
		
		len = ids.length;

		for (int i = 0; i < len; i++) {
			Entity found = (Entity) entityIndexed.get(ids[i]);
			if (found != null)
				result.addElement(found);
		}
		return result;
	}
	
}
