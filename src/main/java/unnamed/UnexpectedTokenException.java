package unnamed;

/**
 * Thrown when a control token other than the one searched for is met.
 */
public final class UnexpectedTokenException extends DataFormatException {

	/**
	 * The message always starts with "UnexpectedTokenException:" before the given text.
	 */
	public UnexpectedTokenException(String msg)
	{
		super("UnexpectedTokenException:" + msg);
	}

}
