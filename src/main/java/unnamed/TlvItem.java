/*
 * A mutable holder for one decoded field: its value type, its one-byte code and the value; callers
 * such as LoginAction.parse switch on the code and read the value.
 */
package unnamed;

/**
 * Holds the tag, code and value of one field of an Entity.
 */
public final class TlvItem {

	private ValueType tag = null;
	/**
	 * An item made by the no-argument constructor reports code -128 until setCode is called.
	 */
	private byte code = -128;
	private Object value = null;
	
	public TlvItem() {
		super();
	}
	
	public TlvItem(ValueType newTag, byte newTlvByte, Object newValue) {
		tag = newTag;
		code = newTlvByte;
		value = newValue;
	}

	public final ValueType getTag() {
		return tag;
	}
	public final void setTag(ValueType newTag) {
		this.tag = newTag;
	}
	public final byte getCode() {
		return code;
	}
	public final void setCode(byte newTlvCode) {
		this.code = newTlvCode;
	}
	public final Object getValue() {
		return value;
	}
	public final void setValue(Object newValue) {
		this.value = newValue;
	}
	

}
