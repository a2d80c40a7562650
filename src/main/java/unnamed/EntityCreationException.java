package unnamed;

/**
 * An exception thrown during the creation process of an Entity with its Values.
 */
public final class EntityCreationException extends DataFormatException {
	
	/**
	 * Constructs an EntityCreationException with a specified description.
	 * @param description the description
	 */
	public EntityCreationException(String description) {
		// The class name is prefixed so it stays visible where only the message is shown.
		super("EntityCreationException: " + description);
		
	}
	
	/**
	 * Constructs an EntityCreationException with specified description and cause.
	 * @param description the description
	 * @param cause the Throwable causing the exception
	 */
	public EntityCreationException(String description, Throwable cause) {
		// Same prefixed message, with the cause passed on.
		super("EntityCreationException: " + description, cause);
	}

}
