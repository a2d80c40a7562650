/*
 * Pairs an entity kind with an id so the pair can serve as a hashtable key.
 */
package unnamed;

final class EntityKey {

	//
	// fields
	//

	private EntityType kind;
	private EntityId entityId;


	//
	// constructors
	//

	public EntityKey(EntityCache owner, EntityType kind, EntityId entityId)
	{
		this.kind = kind;
		this.entityId = entityId;
	}


	//
	// methods
	//

	public final int hashCode()
	{
		// Mixes both parts. For example, an id hash of 5 and a kind code of 2 give 3*5 + 31*2 =
		// 77.
		return 3*this.entityId.hashCode() + 31*this.kind.getCode();
	}

	public final boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj instanceof EntityKey) {
			EntityKey other = (EntityKey) obj;
			// Kinds are compared by reference, not with equals.
			if (this.kind != other.kind) return false;
			if (this.entityId == null) {
				return other.entityId == null;
			}
			else {
				return this.entityId.equals(other.entityId);
			}
		}
		return false;
	}

}
