/*
 * Data format error whose message is the given text prefixed with
 * "BinarySequenceNotFoundException: ".
 */
package unnamed;

public final class BinarySequenceNotFoundException extends DataFormatException
{

    public BinarySequenceNotFoundException(String message)
    {
        super((new StringBuffer()).append("BinarySequenceNotFoundException: ").append(message).toString());
    }
}
