package unnamed;

import java.util.Hashtable;

/**
 * The field registry of the image entities; every instance is registered by its field byte.
 */
public final class EntityVersionRegistry extends TypedValue {

	private static Hashtable registry = new Hashtable();

	public static final EntityType type2 = EntityType.IMAGE_ENTITY;
	public static final Version version = new Version(0, 0);

	/** field 0: the image bytes */
	public static final EntityVersionRegistry instance = new EntityVersionRegistry(ValueType.BLOB, (byte) 0);

	public static Hashtable getRegistry() {
		return registry;
	}

	private EntityVersionRegistry(final ValueType valueType, final byte type) {
		super(type, valueType, false);
		registry.put(new Byte(this.getType()), this);
	}
}
