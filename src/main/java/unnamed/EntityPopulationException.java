package unnamed;

/**
 * An exception thrown during the creation or population of an Entity with its Values.
 */
public final class EntityPopulationException extends DataFormatException {
	
	public EntityPopulationException(String description) {
		// The class name is prefixed, as in EntityCreationException.
		super("EntityPopulationException: " + description);
	}

}
