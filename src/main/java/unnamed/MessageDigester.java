package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of the bytes given to update.
 */
public final class MessageDigester
{
	private final MessageDigest md5;

	public MessageDigester()
	{
		try {
			this.md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public final void update(byte[] data)
	{
		this.md5.update(data, 0, data.length);
	}

	/** Returns the 16 digest bytes and resets the digester. */
	public final byte[] digest()
	{
		return this.md5.digest();
	}
}
