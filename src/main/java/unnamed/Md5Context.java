/*
 * Holds a 64-byte block buffer, a running byte count and four state words set to fixed starting
 * values.
 */
package unnamed;

final class Md5Context
{
	//
	// fields
	//

	int[] state;
	long byteCount;
	byte[] buffer;


	//
	// Methods
	//


	public Md5Context()
	{
		this.buffer = new byte[64];
		this.byteCount = 0;
		this.state = new int[4];
		this.state[0] = 0x67452301;
		this.state[1] = 0xefcdab89;
		this.state[2] = 0x98badcfe;
		this.state[3] = 0x10325476;
	}

	public Md5Context(Md5Context context)
	{
		// Copies buffer, state and count, so the copy can go on independently of the source.
		this();
		for (int i=0; i<this.buffer.length; i++) this.buffer[i] = context.buffer[i];
		for (int i=0; i<this.state.length; i++) this.state[i] = context.state[i];
		this.byteCount = context.byteCount;
	}
}
