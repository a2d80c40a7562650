/*
 * Provides static argument guards that throw IllegalArgumentException, either with just the
 * argument name or with a formatted message. It also holds a target entity type and an array of
 * entity ids for subclasses.
 */
package unnamed;

public class ArgumentChecks {
	/**
	 * Stays null until setIds is called; setIds stores the given array itself.
	 */
	private EntityId[] ids = null;
	private EntityType targetType = null;

	/**
	 * A subclass must pass a non-null type here, while the public no-argument constructor leaves
	 * targetType null.
	 */
	protected ArgumentChecks(EntityType targetType) {
		ArgumentChecks.checkNotNull(targetType, "targetType");
		this.targetType = targetType;
	}

	protected final void setIds(EntityId[] id) {
		this.ids = id;
	}

	public final EntityId[] getIds() {
		return this.ids;
	}

	public final EntityType getTargetType() {
		return this.targetType;
	}

	static EntityType getTargetTypeOf(ArgumentChecks action) {
		return action.targetType;
	}

	public ArgumentChecks() {
	}

	public static void checkNotNull(Object value, String argName) {
		if (value == null) {
			throw new IllegalArgumentException(argName);
		}
	}

	/**
	 * A null string fails the same way as an empty one, with only argName as the message.
	 */
	public static void checkNotEmpty(String string, String argName) {
		checkNotNull(string, argName);
		if (string.length() == 0) {
			throw new IllegalArgumentException(argName);
		}
	}

	/**
	 * Accepts -128 to 127 inclusive; for example 200 or -129 throws.
	 */
	public static void checkByte(int value, String argName) {
		if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE) {
			throw new IllegalArgumentException(TemplateFormatter.format(
					"Value for argument #0 does not fit inside a byte " +
					"(actual value: #1).", argName, Integer.toString(value)));
		}
	}

	public static void checkNotNegative(int value, String argName) {
		if (value < 0) {
			throw new IllegalArgumentException(TemplateFormatter.format(
					"Value for argument #0 must not be negative " +
					"(actual value: #1).", argName, Integer.toString(value)));
		}
	}

	/**
	 * Any value below fromIncl throws. The message template's #0 to #3 are paired with the name,
	 * value and bounds in argument order.
	 */
	public static void checkRange(int value, int fromIncl,
			int toIncl, String argName)
	{
		if (value < fromIncl || value > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(TemplateFormatter.format(
					"Value for argument #0 must be in the range " +
					"[#2, #3] (actual value: #1).", argName,
					Integer.toString(value), Integer.toString(fromIncl),
					Integer.toString(Integer.MAX_VALUE)));
		}
	}
}
