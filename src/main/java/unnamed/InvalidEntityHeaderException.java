/*
 * Signals a malformed entity header and prefixes the message with the class name.
 */
package unnamed;

public final class InvalidEntityHeaderException extends DataFormatException {

	public InvalidEntityHeaderException(String msg)
	{
		super("InvalidEntityHeaderException:"+msg);
	}

}
