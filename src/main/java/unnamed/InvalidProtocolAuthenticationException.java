/*
 * Data format error for protocol authentication; the class name and a colon are prepended to the
 * message, with no space before it.
 */
package unnamed;

public final class InvalidProtocolAuthenticationException extends DataFormatException
{

    public InvalidProtocolAuthenticationException(String message)
    {
        super((new StringBuffer("InvalidProtocolAuthenticationException:")).append(message).toString());
    }
}
