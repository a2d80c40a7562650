package unnamed;

/**
 * Thrown when a login response carries an error code.
 */
public final class LoginException extends RuntimeException {
	
	/** error code from the login response; 1, 2 or 3 */
	private final byte errorCode;
	
	public LoginException(byte newErrorCode) {
		super();
		// Only codes 1 to 3 are accepted, so no LoginException ever holds another code.
		switch(newErrorCode) {
		case 1 : case 2 : case 3 :
			errorCode = newErrorCode;
			break;
		default : 
			throw new RuntimeException("unknown login error code: " + newErrorCode);
		}
	}
	
	public final String describeError() {
		switch (errorCode) {
		case 2 :
			return SharedHolder.instance.getTooManyAttemptsMessage();
		case 3 :
			return SharedHolder.instance.getWrongCredentialsMessage();
		// Code 1 has no message of its own and gets the server error text.
		default :
			return SharedHolder.instance.getServerErrorMessage();
		}
	}
	

}
