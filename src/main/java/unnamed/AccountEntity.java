package unnamed;

/**
 * Represents a user account.
 */
public final class AccountEntity {

	/** The entity type of this class. */
	public static final EntityType ENTITY_TYPE = EntityType.USER;
	
}
