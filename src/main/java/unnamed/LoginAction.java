/*
 * Builds outgoing login requests and handles login responses. An outgoing request is made by
 * createWithCredentials with type 0 and a body of coded string fields. A received action of type 1
 * is decoded by parse, which either throws LoginException for an error code or passes the account
 * id, email, password hash and session token to AppContext.saveLogin. The no-argument instance, of
 * type -1, serves as the prototype whose create method builds actions from a received name, type
 * and body.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Factory to create actions that handle a <code>login</code> request.
 * A confirmed response either stores the login data or throws a LoginException.
 * 
 * See also: LoginForm
 */
public final class LoginAction extends Action {
	
	public static Action create() {
		return new LoginAction();
	}
	
	protected LoginAction() {
		this((byte) -1);
	}
	
	private LoginAction(byte ignoredActionType) {
		super("login", (byte) -1, new byte[]{});
	}

	private LoginAction(byte ignoredActionType, final byte[] packedActionFields) {
		super("login", (byte) 0, packedActionFields);
	}

	private LoginAction(String newActionName, byte newActionType, byte[] newActionBody) {
		super(newActionName, newActionType, newActionBody);

		// The received name must equal "login" exactly; any other name, including one in other
		// letter case, is rejected.
		if (!"login".toLowerCase().equals(newActionName))
			throw new IllegalArgumentException(
					TemplateFormatter.format(
							"anonymousAction does not have the correct name. Expected: #0 Actual: #1",
							"login", newActionName));
	}
	

	public final Action parse(Object ignoredActionInstance) {						
		// Only type 1 is decoded; other types return null with no effect.
		if (actionType != 1)
			return null;
		
		byte[] body = actionBody;

		Long accountId = null;
		String loginEmail = null;
		String passHash = null;
		String sessionToken = null;
		Byte tlvCode = null;
		
		if (body != null) {			
			TokenStreamReader params = new TokenStreamReader(body);
			TlvItem field;
			// Fields are read until the reader returns null; codes not listed are ignored, and a
			// repeated code keeps its last value.
			while ((field = params.readField((byte) 51, null, null)) != null) {
				switch (field.getCode()) {
				case -105 : 
					tlvCode = ValueType.getByte(field); 
					break;//error code
				case -104 : 
					sessionToken = ValueType.getString(field);
					break;
				case -103 : 
					passHash = ValueType.getString(field); 
					break;
				case -102 : 
					accountId = ValueType.getLong(field); 
					break;
				case -100 : 
					loginEmail = ValueType.getString(field);
					break;
				}
			}
		}
		
		if (tlvCode != null) {//error code
			// An error code wins over any other fields present; codes other than 1 to 3 make
			// LoginException's constructor throw a plain RuntimeException instead.
			throw new LoginException(tlvCode.byteValue());
		}
		
		
		// Login data is saved only when id, hash and token are all present; the email may be null.
		if ((accountId != null)
				&& (passHash != null)
				&& (sessionToken != null))
		{
			
			AppContext.getInstance().saveLogin
				(new EntityId(accountId.longValue()), 
						loginEmail,
						passHash, 
						sessionToken
				);
		}

		return null;//LoginAction may not trigger any further actions.
	}

	public final Action create(String newActionName, byte newActionType, byte[] newActionBody) {
		return new LoginAction(newActionName, newActionType, newActionBody);
	}


	/**
	 * @return a new outgoing login action with email, password hash,
	 * optional session token and the stored version string.
	 */
	public static LoginAction createWithCredentials(String loginEmail, String loginPassword,
			String sessionToken) {

		ArgumentChecks.checkNotNull(loginEmail, "email");
		ArgumentChecks.checkNotNull(loginPassword, "md5Pass");

		byte body[] = new byte[] {};
		try {
			ByteArrayOutputStream fields = new ByteArrayOutputStream();
			EntitySerializer.writeStringField
					(fields, (byte) -100, loginEmail);
	        EntitySerializer.writeStringField(fields, (byte) -101, loginPassword);
	        
	        if (sessionToken != null) {
				EntitySerializer.writeStringField
						(fields, (byte) -103, sessionToken);
	        }
	        
	        String appVersion = AppContext.getInstance().getInstalledVersion();
	        if (appVersion != null)
				EntitySerializer.writeStringField
						(fields, (byte) -106, appVersion);
			
			fields.close();
			body = fields.toByteArray();
			
		} 
		catch (IOException ignored) {
			//do nothing
		}
		
		return new LoginAction((byte) 0, body);
	}
}
