package unnamed;

/**
 * A singleton object representing the central application context. 
 * Used to interact with local memory storage.
 */
public abstract class AppContext {
	
	/**
	 * The singleton, set with <code>setInstance()</code>.
	 */
	private static AppContext instance = null;
	
	
	/**
	 * Sets the singleton reference.
	 * 
	 * @param newSingleton the AppContext
	 */
	public static void setInstance(AppContext newSingleton) {
		// A null context is refused, so once set the instance is never null again. A later call
		// replaces the earlier instance.
		ArgumentChecks.checkNotNull(newSingleton, "newSingleton");
		
		//set a global instance available for all objects
		instance = newSingleton;
	}
	
	/**
	 * Get access to the one instance of this AppContext.
	 * 
	 * @return the singleton instance
	 * @throws IllegalStateException if setInstance() was not called before.
	 */
	public static AppContext getInstance() {
		// Fails at once, so a call before setInstance() surfaces here rather than as a null
		// reference somewhere later.
		if (instance == null)
			throw new IllegalStateException("you may only call getSingleton() after setSingleton() was called once.");
		return instance; 
	}	
	
	/**
	 * Protected, so contexts are only created as subclasses and then registered through
	 * setInstance().
	 */
	protected AppContext() {}
	
	public abstract Entity findEntity(EntityType entityType, EntityId id);
	public abstract Entity[] listEntities(EntityType entityType);

	public abstract Entity getEntity(EntityType targetType, EntityId targetId);
	public abstract ClientType getClientType();
	public abstract Version getProtocolVersion();
	public abstract void saveEntities(Entity[] entities);

	public abstract void sync();
	public abstract int getCardWidth();
	public abstract void reset();
	
	/**
	 * Saves the login data.
	 * @param accountId the account id
	 * @param loginEmail the email of the account
	 * @param loginPassHash the password hash
	 * @param sessionToken the session token provided by the server
	 */
	public abstract void saveLogin(EntityId accountId, String loginEmail, String loginPassHash, String sessionToken);
	
	public abstract String getInstalledVersion();
	
	public abstract void storeUpdateInfo(String latestAppVersion, String downloadUrl);
	
	public abstract String getAutoUpdateId();
	
	public abstract String getLocale();
	
	public abstract int getMaxScreenDimension();
	
}
