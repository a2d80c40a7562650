/*
 * Declares the ten fields of a card entity as constants, each pairing a value type with a byte
 * code from 0 to 9. Creating each constant stores it in a static table keyed by its code, so
 * getRegistry maps a code back to its field.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The fields of a card. Every instance is registered by its code.
 */
public final class CardField extends TypedValue {
	
	/**
	 * Declared before the constants so that it already exists when their constructors run; placed
	 * below them, it would still be null during registration.
	 */
	private static Hashtable registry = new Hashtable();

	public static Hashtable getRegistry() {
		return registry;
	}

	public static final EntityType ENTITY_TYPE = EntityType.CARD;
	public static final Version FIRST_SCHEMA = new Version(0,0);

	/** code 0 */
	public static final CardField NUMBER = new CardField(ValueType.STRING, (byte)0, false);
	/** code 1 */
	public static final CardField TITLE = new CardField(ValueType.STRING, (byte)1, false);
	/** code 2 */
	public static final CardField THUMBNAIL = new CardField(ValueType.RELATION_THIS_TO_ONE, (byte)2, false);
	/** code 3 */
	public static final CardField ATTRIBUTES = new CardField(ValueType.STRING, (byte)3, false);
	
	/** code 4 */
	public static final CardField RAW_TAGS = new CardField(ValueType.STRING, (byte)4, false);
	
	/** code 5 */
	public static final CardField TAGS = new CardField(ValueType.STRING, (byte)5, false);

	/** code 6 */
	public static final CardField EXPIRATION = new CardField(ValueType.STRING, (byte)6, false);
	
	/** code 7 */
	public static final CardField EXTRA_ATTRIBUTES = new CardField(ValueType.STRING, (byte)7, false);
	
	/** code 8 */
	public static final CardField IMAGE = new CardField(ValueType.RELATION_THIS_TO_ONE, (byte)8, false);
	
	/** code 9 */
	public static final CardField SUBTITLE = new CardField(ValueType.STRING, (byte)9, false);
	
	
	private CardField(final ValueType valueType, final byte type, boolean ignoredIndexed) {
		super(type, valueType, false);
		// Keyed by the code wrapped in a Byte; two fields with the same code would leave only the
		// later one in the table.
		registry.put(new Byte(this.getType()),this);
	}

	
}
