package unnamed;

/**
 * The kinds of stored entities, identified by a byte code. Instances are compared by reference,
 * so only the constants below exist.
 */
public final class EntityType {

	/** Every entity schema is at version 0.0. */
	private static final Version schemaVersion = new Version(0, 0);

	/**
	 * These codes are the type byte in the entity header; fromCode maps them back, so changing one
	 * makes earlier streams read as another type or none.
	 */
	public static final EntityType USER = new EntityType((byte) 1);
	public static final EntityType CARD = new EntityType((byte) 2);
	public static final EntityType IMAGE_ENTITY = new EntityType((byte) 3);
	public static final EntityType BARCODE_IMAGE_ENTITY = new EntityType((byte) 4);

	private final byte code;

	private EntityType(byte code) {
		this.code = code;
	}

	public final byte getCode() {
		return code;
	}

	/**
	 * The type version that EntityReader compares with the one in the stream.
	 */
	public final Version getVersion() {
		return schemaVersion;
	}

	/**
	 * Returns the type for the given code, null if it is unknown.
	 */
	public static EntityType fromCode(byte code) {
		// Must list every constant; a code left out reads back as null.
		if (code == USER.code) {
			return USER;
		} else if (code == CARD.code) {
			return CARD;
		} else if (code == IMAGE_ENTITY.code) {
			return IMAGE_ENTITY;
		} else if (code == BARCODE_IMAGE_ENTITY.code) {
			return BARCODE_IMAGE_ENTITY;
		}
		return null;
	}

	public final String toString() {
		if (this == USER) {
			return "USER";
		} else if (this == CARD) {
			return "CARD";
		} else if (this == IMAGE_ENTITY) {
			return "IMAGE_ENTITY";
		} else if (this == BARCODE_IMAGE_ENTITY) {
			return "BARCODE_IMAGE_ENTITY";
		}
		return Integer.toString(code);
	}
}
