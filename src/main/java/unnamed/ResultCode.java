package unnamed;

import java.util.Hashtable;

/**
 * Classifies the result of an operation. Every instance is registered by its code.
 */
public final class ResultCode extends TypedValue {
	
	private static Hashtable registry = new Hashtable();

	public static Hashtable getRegistry() {
		return registry;
	}

	public static final EntityType DEFAULT_TYPE = EntityType.CARD;
	public static final Version ZERO_POSITION = new Version(0,0);

	/** code 0 */
	public static final ResultCode SUCCESS = new ResultCode(ValueType.STRING, (byte)0, false);
	/** code 1 */
	public static final ResultCode PENDING = new ResultCode(ValueType.STRING, (byte)1, false);
	/** code 2 */
	public static final ResultCode INVALID_ARGUMENT = new ResultCode(ValueType.RELATION_THIS_TO_ONE, (byte)2, false);
	/** code 3 */
	public static final ResultCode TIMEOUT = new ResultCode(ValueType.STRING, (byte)3, false);
	
	/** code 4 */
	public static final ResultCode DENIED = new ResultCode(ValueType.STRING, (byte)4, false);
	
	/** code 5 */
	public static final ResultCode NOT_FOUND = new ResultCode(ValueType.STRING, (byte)5, false);

	/** code 6 */
	public static final ResultCode CONFLICT = new ResultCode(ValueType.STRING, (byte)6, false);
	
	/** code 7 */
	public static final ResultCode EXPIRED = new ResultCode(ValueType.STRING, (byte)7, false);
	
	/** code 8 */
	public static final ResultCode UNSUPPORTED = new ResultCode(ValueType.RELATION_THIS_TO_ONE, (byte)8, false);
	
	/** code 9 */
	public static final ResultCode INTERNAL = new ResultCode(ValueType.STRING, (byte)9, false);
	
	
	private ResultCode(final ValueType valueType, final byte type, boolean ignoredIndexed) {
		super(type, valueType, false);
		registry.put(new Byte(this.getType()),this);
	}

	
}
