package unnamed;

/**************************************************************************************************************
 * class UserSession
 **************************************************************************************************************
 * The default database UserSession representation. To obtain
 *    references to these objects - please see the entity factory 
 **************************************************************************************************************/

public final class UserSession extends Entity
{

    

    /**
     * Basic initialization method, which specifies the entitiy information
     */
    public UserSession(EntityId id)
          {
        // Builds a session with no id check, so getToken and the other id-keyed storage calls
        // return or store under a null key until an id is set.
        super(UserField.ENTITY_TYPE, UserField.FIRST_SCHEMA, UserField.getRegistry(), id);
    }

    /**
     * Looks up the session entity for the given id. Returns null if the
     * entity found is not a session.
     */
    public static UserSession getByUserId(EntityId userId)
                                             {

        UserSession output = null;
        try
        {
            // A found entity of another class makes the cast throw, and the catch turns that into
            // a null result, the same as not found.
            output = (UserSession) AppContext.getInstance().findEntity(UserField.ENTITY_TYPE, userId);
        }
        catch (ClassCastException ccEx)
        {
            // do nothing
        }

        return output;
    }
    
    /**
     * Retrieves the name field from the instance
     */
    public final String getName()
                                 {
        String output = (String) getField(UserField.NAME);

        return output;
    }

    /**
     * Retrieves the cards of the session – returns an empty array if there is a problem 
     */
    public final Card[] getCards()
                                  {
        Card[] output = null;
        try
        {
            // A null query field and every failure below all give an empty array, so callers never
            // see null from this method.
            EntityQuery query = (EntityQuery) getField(UserField.CARDS);
            if (query == null)
            {
                output = new Card[0];
            }
            else
            {

                Entity[] entities = query.populate(EntityType.CARD);
                if (entities == null)
                {
                    output = new Card[0];
                }
                else
                {
                    output = new Card[entities.length];
                    for (int loop = 0; loop < output.length; loop++)
                    {
                        // One entity that is not a Card fails the whole cast loop, and the catch
                        // below then discards the cards already copied.
                        output[loop] = (Card) entities[loop];
                    }
                }
            }
        }
        catch (ClassCastException ccEx)
        {
            output = new Card[0];
        }
        catch (DataFormatException cvEx)
        {
            output = new Card[0];
        }

        return output;
    }

    

   

    /**
     * Compares the values of the current instance with another instance
     */
    public final boolean equals(Object other)
                                {

        // Sessions without ids are equal only to themselves, and a session with an id never equals
        // one without.
        if (other == null || !(other instanceof UserSession))
        {
            return false;
        }

        UserSession otherSession = (UserSession) other;
        if (otherSession.getId() == null && getId() == null)
        {
            if (otherSession == this)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            if (otherSession.getId() == null || getId() == null)
            {
                return false;
            }
            else
            {
                return otherSession.getId().equals(getId());
            }
        }
    }

    /**
     * This returns the server account token for the session
     *
     * @return String - the token string
     */
    public final String getToken()
    {

        StorageManager manager = StorageManager.getInstance();
        // The key is built from the id, so a session with a null id reads under a null key.
        String token = manager.getSecure(tokenKey());
        return token;
    }

    /**
     * This sets the server account token for the session
     *
     */
    public final void setToken(String token)
    {

        StorageManager manager = StorageManager.getInstance();
        manager.putSecure(tokenKey(), token);
    }

    /**
     * This returns the internal password for the session
     *
     * @return String - the password string
     */
    public final String getInternalPassword()
    {

        StorageManager manager = StorageManager.getInstance();
        String token = manager.getSecure(internalPasswordKey());
        return token;
    }

    /**
     * This sets the internal password for the session
     *
     */
    public final void setInternalPassword(String newPassword)
    {

        StorageManager manager = StorageManager.getInstance();
        manager.putSecure(internalPasswordKey(), newPassword);
    }
	
	

    /**
     * Returns the token key
     *
     * @return String - returns the key, null if instance id is null
     */
    private String tokenKey()
    {

        String tokenKey = null;
        EntityId id = getId();
        if (id != null)
        {
            // For an id value of 42 the key is MOBILE_SESSION_TOKEN_USER_ID_42, so each user id
            // has its own token entry.
            tokenKey = new StringBuffer("MOBILE_SESSION_TOKEN_USER_ID_").append(id.getValue()).toString();
        }

        return tokenKey;
    }

    /**
     * Retrieves the stored internal password key
     *
     * @return String - the key for retrieving the internal password, null if instance id is null
     */
    private String internalPasswordKey()
    {

        String result = null;
        EntityId id = getId();
        if (id != null)
        {
            // Uses the same id suffix as tokenKey under a separate prefix, so the token and
            // password entries never share a key.
            result = new StringBuffer("MOBILE_SESSION_INTERNAL_PASS_USER_ID_").append(id.getValue()).toString();
        }

        return result;
    }
    
    /**
     * Returns the session token stored for the email
     */
    public static String getSessionToken(String email) {
            StorageManager manager = StorageManager.getInstance();
            // A null email gives a null key, and what the storage then returns depends on
            // StorageManager.
            String token = manager.getGlobal(sessionTokenKey(email));
            return token;
    }

    /** 
     * Stores the session token for the email
     */
    public static void setSessionToken(String email, String token) {
            StorageManager manager = StorageManager.getInstance();
            manager.putGlobal(sessionTokenKey(email), token);
    }
    
    /**
     * Creates the storage key for the session token of the email
     */
    private static String sessionTokenKey(String email) {

            if (email == null) {
                    return null;
            }
            else {
                    // The email is trimmed, so " a@b " and "a@b" share one stored token, but case
                    // still matters.
                    return new StringBuffer("SESSION_TOKEN_FOR_EMAIL_").append(email.trim()).toString();
            }
    }

    /**
     * Sets the last used login email
     */
    public static void setLastLoginEmail(String email) {
            // A null email leaves the last stored value in place instead of clearing it.
            if (email != null) {
                    StorageManager manager = StorageManager.getInstance();
                    manager.putGlobal("LAST_LOGIN_EMAIL", email);
            }
    }

    /**
     * Retrieve the last store auto login id. Returns null if there is none, or there is a problem
     *
     */
    public static EntityId getAutoLoginId() {

            EntityId autoLoginId = null;
            StorageManager manager = StorageManager.getInstance();
            // A value that is missing or not numeric yields null, never an exception.
            String id = manager.getGlobal("AUTO_LOGIN_ID");
            if (id != null) {
                    try {
                            long idValue = Long.parseLong(id);
                            autoLoginId = new EntityId(idValue);
                    }
                    catch (NumberFormatException exception) {
                    }
            }

            return autoLoginId;
    }

    /** 
     * Sets the entity id for the auto login sequence 
     **/
    public static void setAutoLoginId(EntityId autoLoginId) {

            StorageManager manager = StorageManager.getInstance();

            String id = null;
            if (autoLoginId != null) {
                    id = Long.toString(autoLoginId.getValue());
            }

            // Passing null stores a null value, which getAutoLoginId then reads back as no id.
            manager.putGlobal("AUTO_LOGIN_ID", id);
    }

    /**
     * Retrieve the last viewed card id. Returns null if there is none, or
     * there is a problem
     *
     */
    public static EntityId getLastViewedCardId() {

            EntityId lastViewedCardId = null;
            StorageManager manager = StorageManager.getInstance();
            // Read from secure storage, unlike the auto login id, which is kept in global storage.
            String id = manager.getSecure("LAST_VIEWED_CARD_ID");
            if (id != null) {
                    try {
                            long idValue = Long.parseLong(id);
                            lastViewedCardId = new EntityId(idValue);
                    }
                    catch (NumberFormatException exception) {
                    }
            }

            return lastViewedCardId;
	
    }

	

    /**
     * get quick pin code for cards in database
     */
    public static String getQuickPinCode() {
            StorageManager manager = StorageManager.getInstance();
            String pinCode = manager.getSecure("QUICK_PIN_CODE");
            return pinCode;
    }

    /**
     * set quick pin code for cards in database
     */
    public static void setQuickPinCode(String pinCode) {
            StorageManager manager = StorageManager.getInstance();
            manager.putSecure("QUICK_PIN_CODE", pinCode);
    }

    public static String getSleepValue() {
            StorageManager manager = StorageManager.getInstance();
            String disabledQuickPin = manager.getSecure("DISABLED_QUICK_PIN");
            return disabledQuickPin;
    }
    
    public static void setDisabledQuickPin(String disabled) {
                StorageManager.getInstance().putSecure("DISABLED_QUICK_PIN", disabled);
        }

        
}
