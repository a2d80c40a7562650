/*
 * Unchecked exception whose message is prefixed with "SerializationException: ".
 */
package unnamed;

public final class SerializationException extends RuntimeException {
    public SerializationException(String message, Throwable exception) {
        super("SerializationException: " + message);
    }
}
