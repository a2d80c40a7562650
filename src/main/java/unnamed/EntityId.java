package unnamed;

public final class EntityId
{
	private long value = 0;
	
	
	public EntityId(long v) {
		// Zero is rejected, so it can never be a valid id.
		if (v == 0) throw new IllegalArgumentException("an id with value 0 is not allowed.");
		this.value = v;
	}


	// Gets the id value.
	public final long getValue() {
		return this.value;
	}

	
	// overrides Object.equals()
	public final boolean equals(Object obj)
	{
		EntityId other = null;
		try {
			// A null argument passes the cast and is rejected below; any other type returns false.
			other = (EntityId)obj;
		}
		catch (ClassCastException exc) {
			return false;
		}
		if (other == null) return false;
		return (this.value == other.value);
	}

	
	// overrides Object.hashCode().
	// The hash code is based on the id value.
	public final int hashCode()
	{
		// Hashes the long value, consistent with equals.
		return new Long(this.value).hashCode();
	}
	
	
	// overrides Object.toString()
	public final String toString() {
		return "ID: "+value;
	}
}
