package unnamed;

/**
 * Holds the id of an account.
 */
public final class AccountRef {

	/**
	 * Kept exactly as given; may be null.
	 */
	private final EntityId id;
		
	public AccountRef(EntityId newId) {
		this.id = newId;
	}
	
	public final EntityId getId() {
		return id;
	}

}
