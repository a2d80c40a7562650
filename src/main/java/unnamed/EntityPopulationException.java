package unnamed;

/**
 * An exception thrown during the creation or population of an Entity with its Values.
 */
public final class EntityPopulationException extends SerializationException2 {
	
	public EntityPopulationException(String description) {
		super("EntityPopulationException: " + description);
	}

}
