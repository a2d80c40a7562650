/*
 * Version number as a major.minor pair of bytes with no public setters. Both parts pass
 * ArgumentChecks.checkNotNegative in setVersion.
 */
package unnamed;

public final class Version
{
	public Version(byte major, byte minor)
	{
		setVersion(major, minor);
	}

	// both values must fit inside a byte
	public Version(int major, int minor)
	{
		ArgumentChecks.checkByte(major, "major");
		ArgumentChecks.checkByte(minor, "minor");
		
		// The narrowing cast runs only after both byte range checks.
		setVersion((byte)major, (byte)minor);
	}
	
	private void setVersion(byte major, byte minor)
	{
		ArgumentChecks.checkNotNegative(major, "major");
		ArgumentChecks.checkNotNegative(minor, "minor");
		
		this.major = major;
		this.minor = minor;
	}

	public final byte getMajor()
	{
		return major;
	}
	
	public final byte getMinor()
	{
		return minor;
	}

	/**
	 * Equal only when both the major and the minor differences are zero. Example: 1.2 against 1.3
	 * gives a major delta of 0 and a minor delta of 1, so the result is false.
	 */
	public final boolean equals(Object _instance)
	{
		if(_instance == null)
			return false;
		if(_instance.getClass() != getClass())
			return false;
		Version other = (Version)_instance;
		ArgumentChecks.checkNotNull(other, "other");
        int delta = other.major - major;
        if(delta == 0)
            delta = other.minor - minor;
        if(delta == 0)
            return true;
        else
            return false;
	}

	/**
	 * Example: major 1 and minor 2 print as "1.2".
	 */
	public final String toString()
	{
		return (new StringBuffer( String.valueOf(major))).append(".").append(minor).toString();
	}

	private byte major;
	private byte minor;
}
