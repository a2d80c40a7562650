/*
 * Computes an MD5 digest step by step. update copies bytes into the context's 64-byte buffer and
 * runs transform on the four-word state each time the buffer fills. digest pushes the padding and
 * the bit length through the same update path, reads the state out as bytes and replaces the
 * context, so the next update starts a new message.
 */
package unnamed;

/**
 * MD5 (RFC 1321) digest of the bytes given to update, kept in an Md5Context.
 */
public final class MessageDigester
{
	private static final int[] SHIFTS = {
		7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21
	};

	private static final int[] SINES = {
		0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
		0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
		0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
		0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
		0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
		0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
		0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
		0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
	};

	private Md5Context context = new Md5Context();

	public final void update(byte[] data)
	{
		for (int i = 0; i < data.length; i++) {
			// byteCount mod 64 is this byte's buffer slot; slot 63 completes a block, so the block
			// is hashed before the next byte reuses slot 0.
			int used = (int) (this.context.byteCount & 63);
			this.context.buffer[used] = data[i];
			this.context.byteCount++;
			if (used == 63)
				transform(this.context.state, this.context.buffer);
		}
	}

	/** Returns the 16 digest bytes and resets the digester. */
	public final byte[] digest()
	{
		// The bit length is taken before padding, since update(padding) raises byteCount.
		long bitCount = this.context.byteCount << 3;
		int used = (int) (this.context.byteCount & 63);
		// Padding ends on a block boundary with 8 bytes left for the length: 10 bytes used gives
		// 54 bytes of padding, 60 used gives 68, so the length spills into a second block.
		byte[] padding = new byte[(used < 56 ? 64 : 128) - used];
		padding[0] = (byte) 0x80;
		for (int i = 0; i < 8; i++)
			padding[padding.length - 8 + i] = (byte) (bitCount >>> (8 * i));
		update(padding);

		byte[] digest = new byte[16];
		for (int i = 0; i < 16; i++)
			digest[i] = (byte) (this.context.state[i >> 2] >>> (8 * (i & 3)));
		this.context = new Md5Context();
		return digest;
	}

	private static void transform(int[] state, byte[] block)
	{
		int[] words = new int[16];
		for (int i = 0; i < 16; i++) {
			words[i] = (block[4 * i] & 0xff) | ((block[4 * i + 1] & 0xff) << 8)
				| ((block[4 * i + 2] & 0xff) << 16) | ((block[4 * i + 3] & 0xff) << 24);
		}

		int a = state[0], b = state[1], c = state[2], d = state[3];
		for (int i = 0; i < 64; i++) {
			int f, g;
			if (i < 16) {
				f = (b & c) | (~b & d);
				g = i;
			} else if (i < 32) {
				f = (b & d) | (c & ~d);
				// Round two reads the words in a stride of 5: i=20 gives g = 101 & 15 = 5.
				g = (5 * i + 1) & 15;
			} else if (i < 48) {
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			} else {
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			int sum = a + f + SINES[i] + words[g];
			// The four shifts of each round repeat: i=17 picks index 4+1=5, which is shift 9.
			int shift = SHIFTS[((i >> 4) << 2) + (i & 3)];
			a = d;
			d = c;
			c = b;
			b += (sum << shift) | (sum >>> (32 - shift));
		}
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}
}
