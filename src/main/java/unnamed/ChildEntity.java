package unnamed;

/**
 * A relation to one entity: the target type and the id, which may be null.
 */
public final class ChildEntity extends ArgumentChecks {

	/**
	 * @param values not used
	 * @param type the type of the referenced entity
	 * @param id the id of the referenced entity, or null for none
	 */
	ChildEntity(ArgumentChecks values, EntityType type, EntityId id) {
		super(type);
		// A null id becomes an empty array, which resolveEntity treats as no target.
		super.setIds(id == null ? new EntityId[] { } : new EntityId[] { id });
	}

	/**
	 * Returns the referenced entity, or null when the type differs from the relation's type, when
	 * there is no id, or when nothing is stored under it.
	 */
	public final Entity resolveEntity(EntityType expectedType) {
		EntityId[] ids = this.getIds();
		if (ids.length == 0 || !this.getTargetType().equals(expectedType)) {
			return null;
		}
		// Only the first id is looked up, in the AppContext instance set at start.
		return AppContext.getInstance().findEntity(this.getTargetType(), ids[0]);
	}
}
