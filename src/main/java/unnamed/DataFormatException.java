package unnamed;

/**
 * Thrown when a (de)serialization process fails.
 */
public class DataFormatException extends RuntimeException {

    /**
     * Creates a new exception with the given message.
     */
    public DataFormatException(String message) {
        // The one-argument form passes a null cause.
        this(message, null);
    }

    /**
     * Creates a new exception with the given message; the cause is not kept.
     */
    public DataFormatException(String message, Throwable cause) {
        // The message always gets this prefix, and the cause is ignored.
        super("SerializationException: " + message);
    }

}
