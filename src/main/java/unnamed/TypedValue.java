package unnamed;

/**
 * Base class for values of a declared value type.
 * 
 */
public class TypedValue {

	private final byte type;
	private final ValueType valueType;

	/**
	 * Initializes a value holder to accept values of the specified type.
	 */
	protected TypedValue(byte type, ValueType valueType, boolean extended) {
		// A null value type is refused; the extended flag is ignored.
		ArgumentChecks.checkNotNull(valueType, "valueType");
		// initialize data
		this.type = type;
		this.valueType = valueType;
	}

	/**
	 * @return the type
	 */
	public final byte getType() {
		return type;
	}

	/**
	 * @return the valueType
	 */
	public final ValueType getValueType() {
		return valueType;
	}

	/**
	 * Checks the specified object's type and throws a
	 * {@link ClassCastException} if the value doesn't match.
	 */
	public final void check(Object value) {
		// Checking goes entirely through the value type's match rule; a mismatch throws rather
		// than returning false.
		if (!valueType.matches(value)) {
			throw new ClassCastException("!!!expecting " + valueType);
		}
	}
}
