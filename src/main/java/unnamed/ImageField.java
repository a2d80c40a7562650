package unnamed;

import java.util.Hashtable;

/**
 * The fields of the image entities. Every instance is registered by its code.
 */
public final class ImageField extends TypedValue {

	/**
	 * Declared before IMAGE, whose constructor registers itself here during static initialisation.
	 */
	private static Hashtable registry = new Hashtable();

	public static final EntityType ENTITY_TYPE = EntityType.IMAGE_ENTITY;
	public static final Version FIRST_SCHEMA = new Version(0, 0);

	/** field 0: the image bytes */
	public static final ImageField IMAGE = new ImageField(ValueType.BLOB, (byte) 0);

	public static Hashtable getRegistry() {
		return registry;
	}

	/**
	 * A second field with the same code would replace the first in the registry.
	 */
	private ImageField(final ValueType valueType, final byte type) {
		super(type, valueType, false);
		registry.put(new Byte(this.getType()), this);
	}
}
