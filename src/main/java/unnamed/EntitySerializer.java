package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes entities and values in the token format that TokenStreamReader and EntityReader read.
 * Every control token is the escape byte 42 followed by the token byte; a data byte 42 is
 * written twice.
 * <pre>
 * entity  = 42 80, 42 82, version(protocol), byte(type code), id, version(type), 42 83,
 *           42 86, field*, 42 87, 42 81
 * field   = 42 88, tag byte, value, 42 89
 * string  = 42 10, 2-byte length and modified UTF-8 (DataOutputStream.writeUTF), 42 11
 * int     = 42 12, 4 bytes big-endian, 42 13
 * long    = 42 16, 8 bytes big-endian, 42 17
 * byte    = 42 18, 1 byte, 42 19
 * version = 42 20, -100, major, -101, minor, 42 21
 * blob    = 42 22, -100, string(type name), 42 90, bytes, 42 91, 42 23
 * to one  = 42 24, -100, type code, -101, id (none when the id is null), 42 25
 * to many = 42 26, -100, type code, -101, id*, 42 27
 * id      = 42 84, 8 bytes big-endian, 42 85
 * </pre>
 * All bytes between tokens are escaped. An instance is also the image preload policy of a card
 * view (see CardView.preloadAhead and preloadBehind).
 */
public final class EntitySerializer {

	private static final int TOKEN_ESCAPE = 42;

	/** preload policy: the image width to load */
	public int imageWidth;
	/** preload policy: budget added per image loaded behind */
	public int behindCost;
	/** preload policy: ahead starts past this distance; behind runs up to it plus extraRange */
	public int nearRange;
	/** preload policy: extra distance behind */
	public int extraRange;
	/** preload policy: budget added per image loaded ahead */
	public int aheadCost;
	/** preload policy: farthest distance ahead */
	public int aheadRange;

	public EntitySerializer(CardView ignored) {}

	/**
	 * Returns the leading bytes of writeEntity's output for an entity of this type and id: the
	 * entity start and the header up to and including the id.
	 */
	public static byte[] serialize(Version protocolVersion, EntityType type, EntityId id) throws IOException {
		// writeEntity starts with these bytes, so both give the same prefix for the same type and
		// id.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		writeToken(stream, 80);
		writeToken(stream, 82);
		writeVersion(stream, protocolVersion);
		writeByte(stream, type.getCode());
		writeEntityId(stream, id);
		stream.close();
		return stream.toByteArray();
	}

	public static void writeEntity(Entity entity, OutputStream stream) throws IOException {
		EntityType type = entity.getType();
		// Uses EntityReader.protocolVersion here, not AppContext's protocol version.
		stream.write(serialize(EntityReader.protocolVersion, type, entity.getId()));
		writeVersion(stream, type.getVersion());
		writeToken(stream, 83);
		writeToken(stream, 86);
		TlvItem[] fields = entity.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null) {
				// A null slot writes nothing. The item's getCode() is written as the field tag,
				// and its getTag() chooses the value encoding.
				writeField(stream, fields[i].getCode(), fields[i].getTag(), fields[i].getValue());
			}
		}
		writeToken(stream, 87);
		writeToken(stream, 81);
	}

	public static void writeEntityId(OutputStream stream, EntityId id) throws IOException {
		writeToken(stream, 84);
		// Example: id 42 gives the bytes 00 00 00 00 00 00 00 2A, written with the last byte
		// doubled as 2A 2A.
		writeEscaped(stream, longBytes(id.getValue()));
		writeToken(stream, 85);
	}

	public static void writeString(OutputStream stream, String value) throws IOException {
		ByteArrayOutputStream tmp = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(tmp);
		// writeUTF prefixes a 2-byte length. It throws UTFDataFormatException when the encoded
		// string exceeds 65535 bytes, and NullPointerException on null; writeStringField skips
		// null.
		dos.writeUTF(value);
		dos.close();
		writeToken(stream, 10);
		writeEscaped(stream, tmp.toByteArray());
		writeToken(stream, 11);
	}

	/**
	 * A null value writes no field.
	 */
	public static void writeStringField(OutputStream stream, byte tag, String value) throws IOException {
		if (value != null) {
			writeField(stream, tag, ValueType.STRING, value);
		}
	}

	public static void writeIntField(OutputStream stream, byte tag, int value) throws IOException {
		writeField(stream, tag, ValueType.INTEGER, new Integer(value));
	}

	public static void writeLongField(OutputStream stream, byte tag, long value) throws IOException {
		writeField(stream, tag, ValueType.LONG, new Long(value));
	}

	static void writeByte(OutputStream stream, byte value) throws IOException {
		writeToken(stream, 18);
		writeEscaped(stream, new byte[] {value});
		writeToken(stream, 19);
	}

	static void writeVersion(OutputStream stream, Version version) throws IOException {
		writeToken(stream, 20);
		// -100 marks the major and -101 the minor; a major or minor of 42 is doubled like any data
		// byte.
		writeEscaped(stream, new byte[] {-100, version.getMajor(), -101, version.getMinor()});
		writeToken(stream, 21);
	}

	static void writeToken(OutputStream stream, int token) throws IOException {
		// Tokens are never escaped. write(int) keeps only the low 8 bits.
		stream.write(TOKEN_ESCAPE);
		stream.write(token);
	}

	private static void writeField(OutputStream stream, byte tag, ValueType type, Object value) throws IOException {
		writeToken(stream, 88);
		// The tag byte is escaped too, so a tag of 42 goes out as 42 42.
		writeEscaped(stream, new byte[] {tag});
		if (type == ValueType.STRING) {
			writeString(stream, (String) value);
		} else if (type == ValueType.INTEGER) {
			int v = ((Integer) value).intValue();
			writeToken(stream, 12);
			// Big-endian: 300 gives 00 00 01 2C.
			writeEscaped(stream, new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
			writeToken(stream, 13);
		} else if (type == ValueType.LONG) {
			writeToken(stream, 16);
			writeEscaped(stream, longBytes(((Long) value).longValue()));
			writeToken(stream, 17);
		} else if (type == ValueType.BYTE) {
			writeByte(stream, ((Byte) value).byteValue());
		} else if (type == ValueType.VERSION) {
			writeVersion(stream, (Version) value);
		} else if (type == ValueType.BLOB) {
			BlobData blob = (BlobData) value;
			writeToken(stream, 22);
			// A blob has only the -100 marker, with no -101.
			writeEscaped(stream, new byte[] {-100});
			writeString(stream, blob.getBlobTypeName());
			writeToken(stream, 90);
			writeEscaped(stream, blob.getBlobData());
			writeToken(stream, 91);
			writeToken(stream, 23);
		} else if (type == ValueType.RELATION_THIS_TO_ONE) {
			writeRelation(stream, 24, 25, (ArgumentChecks) value);
		} else if (type == ValueType.RELATION_THIS_TO_MANY) {
			writeRelation(stream, 26, 27, (ArgumentChecks) value);
		} else {
			// The field start and tag are already written when this throws, so the stream is left
			// partial.
			throw new DataFormatException("Unsupported operation for type: " + type);
		}
		writeToken(stream, 89);
	}

	private static void writeRelation(OutputStream stream, int startToken, int endToken, ArgumentChecks relation) throws IOException {
		writeToken(stream, startToken);
		// Target type code, then one id block per id; a to-one relation without an id writes no
		// id.
		writeEscaped(stream, new byte[] {-100, relation.getTargetType().getCode(), -101});
		EntityId[] ids = relation.getIds();
		for (int i = 0; i < ids.length; i++) {
			writeEntityId(stream, ids[i]);
		}
		writeToken(stream, endToken);
	}

	private static byte[] longBytes(long v) {
		byte[] b = new byte[8];
		// Lowest byte last: 258 gives 00 00 00 00 00 00 01 02. Only the low 8 bits of each shift
		// are kept, so negatives come out in two's complement.
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) v;
			v >>= 8;
		}
		return b;
	}

	/**
	 * Writes the data bytes, each escape byte twice.
	 */
	private static void writeEscaped(OutputStream stream, byte[] data) throws IOException {
		for (int i = 0; i < data.length; i++) {
			stream.write(data[i]);
			// The reader takes a doubled 42 as one data byte, so a single 42 always starts a
			// token.
			if (data[i] == TOKEN_ESCAPE) {
				stream.write(TOKEN_ESCAPE);
			}
		}
	}
}
