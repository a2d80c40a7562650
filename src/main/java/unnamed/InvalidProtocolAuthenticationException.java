package unnamed;

/**
 * The prefix has no space after the colon, so the message follows it directly.
 */
public final class InvalidProtocolAuthenticationException extends SerializationException2
{

    public InvalidProtocolAuthenticationException(String message)
    {
        super((new StringBuffer("InvalidProtocolAuthenticationException:")).append(message).toString());
    }
}
