/*
 * Type-safe enumeration of nine value kinds, each a singleton with a byte code from 0 to 8,
 * compared by identity. matches checks a value's Java class against the kind, toString gives the
 * constant's name, and values lists the constants in code order. The static getters read a TlvItem
 * and return its value only when the item's tag is the expected kind and the value has the
 * matching class; otherwise they return null.
 */
package unnamed;

import java.util.Date;

public final class ValueType
{
    private ValueType(byte code)
    {
        this.code = code;
    }

    public final byte getCode()
    {
        return code;
    }

    /**
     * A null value never matches, because instanceof is false for null. The private constructor is
     * only called for the nine constants, and all nine are tested here, so the throw is never
     * reached.
     */
    public final boolean matches(Object value)
    {
        if (this == STRING)
            return value instanceof String;
        if (this == INTEGER)
            return value instanceof Integer;
        if (this == DATE)
            return value instanceof Date;
        if (this == LONG)
            return value instanceof Long;
        if (this == BYTE)
            return value instanceof Byte;
        if (this == VERSION)
            return value instanceof Version;
        if (this == BLOB)
            return value instanceof BlobData;
        if (this == RELATION_THIS_TO_ONE)
            return value instanceof ChildEntity;
        if (this == RELATION_THIS_TO_MANY)
            return value instanceof EntityQuery;
        else
            throw new DataFormatException(TemplateFormatter.format("ValueType with code #0 is unknown.", new Byte(code)));
    }

    public final String toString()
    {
        if(this == STRING)
            return "STRING";
        if(this == INTEGER)
            return "INTEGER";
        if(this == DATE)
            return "DATE";
        if(this == LONG)
            return "LONG";
        if(this == BYTE)
            return "BYTE";
        if(this == VERSION)
            return "VERSION";
        if(this == BLOB)
            return "BLOB";
        if(this == RELATION_THIS_TO_ONE)
            return "RELATION_THIS_TO_ONE";
        if(this == RELATION_THIS_TO_MANY)
            return "RELATION_THIS_TO_MANY";
        else
            return Integer.toString(code);
    }

    /**
     * Builds a new array on each call, so callers can change it without touching the constants;
     * each element's index equals its code.
     */
    public static ValueType[] values()
    {
        return (new ValueType[] {
            STRING, INTEGER, DATE, LONG, BYTE, VERSION, BLOB, RELATION_THIS_TO_ONE, RELATION_THIS_TO_MANY
        });
    }

    public static final ValueType STRING = new ValueType((byte)0);
    public static final ValueType INTEGER = new ValueType((byte)1);
    public static final ValueType DATE = new ValueType((byte)2);
    public static final ValueType LONG = new ValueType((byte)3);
    public static final ValueType BYTE = new ValueType((byte)4);
    public static final ValueType VERSION = new ValueType((byte)5);
    public static final ValueType BLOB = new ValueType((byte)6);
    public static final ValueType RELATION_THIS_TO_ONE = new ValueType((byte)7);
    public static final ValueType RELATION_THIS_TO_MANY = new ValueType((byte)8);

    private byte code;

	/**
	 * Example: an item tagged LONG holding a Long 5 returns that Long, while an item tagged LONG
	 * holding an Integer, or tagged STRING, returns null.
	 */
	public static Long getLong( TlvItem field) 
	{
		Object obj = field.getValue();
		if( field.getTag()== ValueType.LONG && obj != null && obj instanceof Long)
			return (Long)obj;
		return null;
	}

	public static String getString( TlvItem value) 
	{	
		
		Object obj = value.getValue();
		if( value.getTag() == ValueType.STRING && obj != null && obj instanceof String)
			return (String)obj;
		return null;
	}

	public static Byte getByte( TlvItem value) {
		Object obj = value.getValue();
		if( value.getTag() == ValueType.BYTE && obj != null && obj instanceof Byte)
			return (Byte)obj;
		return null;
	}





}
