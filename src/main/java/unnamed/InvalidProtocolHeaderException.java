/*
 * Signals a malformed protocol header and prefixes the message with the class name.
 */
package unnamed;

public final class InvalidProtocolHeaderException extends DataFormatException {

	public InvalidProtocolHeaderException(String msg)
	{
		super("InvalidProtocolHeaderException:"+msg);
	}

}
