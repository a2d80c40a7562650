package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads a byte stream in which every control token is the escape byte followed by one token byte,
 * and a literal escape byte inside data is written twice.
 */
final public class TokenStreamReader {
	private static final byte TOKEN_ESCAPE = 42;
	private static final byte TOKEN_FIELD_START = 88;
	private static final byte TOKEN_FIELD_END = 89;
	private static final byte TOKEN_STRING = 10;
	private static final byte TOKEN_STRING_END = 11;
	private static final byte TOKEN_INT = 12;
	private static final byte TOKEN_INT_END = 13;
	private static final byte TOKEN_DATE = 14;
	private static final byte TOKEN_DATE_END = 15;
	private static final byte TOKEN_LONG = 16;
	private static final byte TOKEN_LONG_END = 17;
	private static final byte TOKEN_BYTE = 18;
	private static final byte TOKEN_BYTE_END = 19;
	private static final byte TOKEN_TYPE_VERSION = 20;
	private static final byte TOKEN_TYPE_VERSION_END = 21;
	private static final byte TOKEN_BLOB_DATA = 22;
	private static final byte TOKEN_BLOB_DATA_END = 23;
	private static final byte TOKEN_RELATION_TO_ONE = 24;
	private static final byte TOKEN_RELATION_TO_ONE_END = 25;
	private static final byte TOKEN_RELATION_TO_MANY = 26;
	private static final byte TOKEN_RELATION_TO_MANY_END = 27;
	private static final byte TOKEN_BLOB_CONTENT_START = 90;
	private static final byte TOKEN_BLOB_CONTENT_END = 91;
	private static final byte TOKEN_ID = 84;
	private static final byte TOKEN_ID_END = 85;
	/**
	 * Some of these ID values are shared, for example -100 by three of them, so the meaning of
	 * each ID depends on the token it follows.
	 */
	private static final byte ID_TYPE_VERSION_MAJOR = -100;
	private static final byte ID_TYPE_VERSION_MINOR = -101;
	private static final byte ID_TYPE_BLOB_TYPENAME = -100;
	private static final byte ID_TYPE_RELATION_ENTITYTYPE = -100;
	private static final byte ID_TYPE_RELATION_IDS = -101;

	/**
	 * These field delimiters act as extra stop tokens while the value type inside a field is being
	 * searched for.
	 */
	private static final byte[] markerBytes = {TOKEN_FIELD_START, TOKEN_FIELD_END};
	
	private byte[] serializedStream = null;
	private int position = 0;
	private Vector warnings = new Vector();
	
	/**
	 * The next two tables are indexed by ValueType.getCode(). Each code must be a distinct value
	 * in the range 0 to values().length-1, or the static initializer fails.
	 */
	private static final ValueType[] valueTypes = ValueType.values();
	private static final byte[] valueTypeCodes;
	private static final byte[] valueTypeEndCodes;
	
	// maps every value type to the token that starts its data
	static {
		// A value type with no mapping here throws while the class loads, so each new ValueType
		// needs a branch in this block and in buildEndCodes.
		ValueType[] allTypes = valueTypes;
		byte[] codes = new byte[allTypes.length];
		
		int i = 0;
		int n = codes.length;
		ValueType type;
		while (i < n) {
			type = allTypes[i];
			if (type == ValueType.STRING) {codes[type.getCode()] = TOKEN_STRING;}
			else if (type == ValueType.INTEGER) {codes[type.getCode()] = TOKEN_INT;}
			else if (type == ValueType.DATE) {codes[type.getCode()] = TOKEN_DATE;}
			else if (type == ValueType.LONG) {codes[type.getCode()] = TOKEN_LONG;}
			else if (type == ValueType.BYTE) {codes[type.getCode()] = TOKEN_BYTE;}
			else if (type == ValueType.VERSION) {codes[type.getCode()] = TOKEN_TYPE_VERSION;}
			else if (type == ValueType.BLOB) {codes[type.getCode()] = TOKEN_BLOB_DATA;}
			else if (type == ValueType.RELATION_THIS_TO_ONE) {codes[type.getCode()] = TOKEN_RELATION_TO_ONE;}
			else if (type == ValueType.RELATION_THIS_TO_MANY) {codes[type.getCode()] = TOKEN_RELATION_TO_MANY;}
			else {throw new DataFormatException("cannot do this for ValueType with id: " + i);}
			i++;
		}
		valueTypeCodes = codes;
		
		// builds also the endcodes
		valueTypeEndCodes = buildEndCodes(valueTypes);
	}
	
	public TokenStreamReader(byte[] serializedStream)
	{
		ArgumentChecks.checkNotNull(serializedStream, "serializedStream");
		this.serializedStream = serializedStream;
	}

	/**
	 * Works the same way as the start-code table above, with each closing token placed at the same
	 * index as its opening token.
	 */
	private static byte[] buildEndCodes(ValueType[] allTypes)
	{
		int i = 0;
		byte[] codes = new byte[allTypes.length];
		int n = codes.length;
		ValueType type;
		while (i < n) {
			type = allTypes[i];
			if (type == ValueType.STRING) {codes[type.getCode()] = TOKEN_STRING_END;}
			else if (type == ValueType.INTEGER) {codes[type.getCode()] = TOKEN_INT_END;}
			else if (type == ValueType.DATE) {codes[type.getCode()] = TOKEN_DATE_END;}
			else if (type == ValueType.LONG) {codes[type.getCode()] = TOKEN_LONG_END;}
			else if (type == ValueType.BYTE) {codes[type.getCode()] = TOKEN_BYTE_END;}
			else if (type == ValueType.VERSION) {codes[type.getCode()] = TOKEN_TYPE_VERSION_END;}
			else if (type == ValueType.BLOB) {codes[type.getCode()] = TOKEN_BLOB_DATA_END;}
			else if (type == ValueType.RELATION_THIS_TO_ONE) {codes[type.getCode()] = TOKEN_RELATION_TO_ONE_END;}
			else if (type == ValueType.RELATION_THIS_TO_MANY) {codes[type.getCode()] = TOKEN_RELATION_TO_MANY_END;}
			else {throw new DataFormatException("cannot do this for ValueType with id: " + i);}
			i++;
		}
		return codes;
	}
	
	/**
	 * Does not throw. It returns false at the end of the array or when it stops on an unexpected
	 * token, and in that case the position is left on the token's escape byte.
	 */
	public final boolean skipUntilToken(byte token, byte[] unexpectedTokens)
	{
		return internalSeekToken(new byte[] {token}, false, unexpectedTokens, null, null);
	}
	
	/**
	 * The endingToken argument is not used. anotherToken and unexpectedTokens only make the scan
	 * stop early.
	 */
	private boolean findFieldStart(byte endingToken, byte[] anotherToken, byte[] unexpectedTokens)
	{
		return internalSeekToken(new byte[] {TOKEN_FIELD_START}, false, anotherToken, unexpectedTokens, null);
	}

	/**
	 * Throws if the end of the array is reached, or if an unexpected token comes before the wanted
	 * one.
	 */
	public final boolean seekToken(byte token, byte[] unexpectedTokens)
	{
		return internalSeekToken(new byte[] {token}, true, unexpectedTokens, null, null);
	}

	public final boolean seekTokenOrUnexpected(byte token, byte[] unexpectedTokens, byte[] unexpectedTokens2)
	{
		return internalSeekToken(new byte[] {token}, true, unexpectedTokens, unexpectedTokens2, null);
	}

	/**
	 * @return true if one of the tokens was found; the position is then set back to its escape.
	 */
	public final boolean matchSequence(byte[] anySequence, byte[] unexpectedToken1, byte[] unexpectedToken2, byte[] unexpectedToken3)
	{
		// --- note the position before the sequence is otherwise destroyed -------------
		int oldPosition = this.position;
		
		// --- searches for the sequence ------------------------------------------------
		boolean found = internalSeekToken(anySequence, false, unexpectedToken1, unexpectedToken2, unexpectedToken3);
		if (!found) {
			return false;
		}
		
		// --- rolls back to the start of the found token -------------------------------
		if (!tryRewind(oldPosition)) {
			this.position = oldPosition;
			return false;
		}
		
		return true;
	}

	/**
	 * Scans the structure from the current position forward until either one of
	 * the anyTokenToBeFound is found or a control token is found.
	 * 
	 * @param anyTokenToBeFound The array of tokens to scan for. At least one element has to be passed in this array.
	 * @param throwOnMissing If true, an exception will be raised if the token is not found.
	 * @return True if at least one of anyTokenToBeFound is found, false otherwise (when throwOnMissing is set to false)
	 */
	private boolean internalSeekToken(byte[] anyTokenToBeFound, boolean throwOnMissing, byte[] unexpectedTokens, byte[] unexpectedTokens2, byte[] unexpectedTokens3)
	{
		// Only an escape byte followed by a token byte counts as a match, so plain data bytes
		// equal to a token value are skipped.
		int n = serializedStream.length;
		byte currentByte;
		
		if (anyTokenToBeFound == null || anyTokenToBeFound.length <= 0) {
			throw new IllegalArgumentException("at least one token must be passed in the array anyTokenToBeFound");
		}

		// --- scans the byte array until a token is found or the end of the array is reached -
		while (true) {
			// When the escape is the last byte, the end-of-array check below handles it.
			if (position < n) {
				// --- regular byte: goes on
				if (serializedStream[position] != TOKEN_ESCAPE) {
					++position;
					continue;
				}

				// --- escaped byte: goes to the next byte ---------------------------------
				++position;
			}

			// ---- end of array reached without finding the token ---------------------------------------
			if (position >= n) {
				if (throwOnMissing) {
					if (anyTokenToBeFound.length == 1) {
						throw new BinarySequenceNotFoundException("reached the end of the byte array without finding the escaped byte: " + anyTokenToBeFound[0]);
					}
					throw new BinarySequenceNotFoundException("reached the end of the byte array without finding the escaped byte: " + bytesToString(anyTokenToBeFound));
				}
				return false;
			}
			
			// ---- checks whether one of the anyTokenToBeFound or an unexpected token has been found -
			currentByte = serializedStream[position++];

			// Unexpected tokens are checked before wanted ones, so a byte that is in both lists
			// stops the scan as unexpected.
			if (containsByte(currentByte, unexpectedTokens) ||
				containsByte(currentByte, unexpectedTokens2) ||
				containsByte(currentByte, unexpectedTokens3)) {
				break;
			}
			
			// On success the position is one past the token byte. Callers step back two bytes to
			// reach the escape.
			if (containsByte(currentByte, anyTokenToBeFound)) {
				// --- note at this point the index has been already increased -----------------------
				return true;
			}
		}

		// --- rolls it back in order to signal the token that was found ---------------------
		position -= 2;
		
		if (throwOnMissing) {
			throw new UnexpectedTokenException("unexpected control token found as this point: " + currentByte);
		}
		
		return false;
	}

	static private String bytesToString(byte[] arr)
	{
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < arr.length){
			if (i > 0) {sb.append(' ');}
			sb.append(arr[i]);
			i++;
		}
		return sb.toString();
	}
	
	/**
	 * Returns a value indicating whether a specified byte occurs within the
	 * byte array.
	 */
	static private boolean containsByte(byte b, byte[] arr)
	{
		// A null array matches nothing, which lets callers pass null for unused stop lists.
		if (arr == null) {return false;}
		
		for (byte elem : arr) {
			if (b == elem) {return true;}
		}
		return false;
	}

	public final byte readEscapedByte()
	{
		int origin = position;
		int end = serializedStream.length;
		
		// Needs both the escape and the following byte. The token byte is returned without being
		// checked against any list.
		if ((end - origin < 2) || (serializedStream[position] != TOKEN_ESCAPE)) {
			position = origin;
			throw new BinarySequenceNotFoundException("could not find any escaped token at this position");
		}
		
		byte result = serializedStream[position + 1];
		position += 2;
		
		return result;
	}
	
	/**
	 * Expects the specified escaped token at the current position.
	 * BinarySequenceNotFoundException will be raised and the position restored if it is not there.
	 */
	public final void expectToken(byte tok)
	{
		int oldPosition = position;
		// The position is restored even when the first byte matched, so a failed expect consumes
		// nothing.
		if (!consumeToken(TOKEN_ESCAPE) || !consumeToken(tok)) {
			position = oldPosition;
			throw new BinarySequenceNotFoundException("could not find token: " + tok);
		}
	}

	/**
	 * Consumes a single byte.
	 * Returns true if the byte matched the token, false otherwise.
	 */
	private boolean consumeToken(byte tok)
	{
		// --- reads the current byte ---------------------------------------------------
		if (position >= serializedStream.length) {return false;}
		byte tmp = serializedStream[position++];
		
		if (tmp != tok) {return false;}
		
		return true;
	}
	
	/**
	 * Reads the next field from the current position; the search stops at the specified endingToken.
	 * Returns null and records a warning if no field could be read.
	 * @param endingToken The field search will forward until this token is found.
	 * @param anotherToken Another possible ending token.
	 */
	public final TlvItem readField(byte endingToken, byte[] anotherToken, byte[] unexpectedTokens)
	{
		// --- populates the list of allowed tokens (termination + end of readField) --
		if (unexpectedTokens == null && anotherToken == null) {
			anotherToken = new byte[] {endingToken};
		}
		
		// The ending token has to be a stop token, or the field search would run past it.
		if (!containsByte(endingToken, anotherToken) && !containsByte(endingToken, unexpectedTokens)) {
			throw new IllegalArgumentException("endingToken must also be in any of the unexpectedTokens array");
		}
		
		int origin = position;
		int lastByteBeforeField = position;
		int n = serializedStream.length;
		
		// Each match leaves the position just after a field-start token. Other tokens found on the
		// way are skipped as garbage.
		while (findFieldStart(TOKEN_FIELD_START, anotherToken, unexpectedTokens)) {
			
			// --- is the field escaped? ---------------------------------------------------------------
			if (position - 2 >= origin && isEscapedToken(position - 2, TOKEN_FIELD_START))
			{
				// --- returns as soon as a terminating token is encountered -----------------------------
				position -= 2;
				try {
					// readFieldInternal takes its stop lists as endingTokens and anotherToken, so
					// this call passes anotherToken first and then unexpectedTokens.
					return readFieldInternal(null, anotherToken, unexpectedTokens, false);
				}
				
				// --- the field could not be read because is invalid or it was not closed ---------------
				catch (UnexpectedTokenException e) {
					addWarning("UNEXPECTED_TOKEN");
					return null;
				} catch (DataFormatException e) {
					if (position >= n) {
						addWarning("END_OF_ARRAY_REACHED");
						return null;
					}
					// A parse error that is not at the end of the array is recorded, and the
					// search goes on for the next field from wherever the failed read stopped.
					addWarning("FIELD_NOT_READ_PARSE_ERROR");
				}
			}

			lastByteBeforeField = position;
		}

		if (position > lastByteBeforeField) {
			addWarning("GARBAGE_BETWEEN_FIELDS");
		}

		// --- the end of the array was reached --------------------------------------------------------
		if (position >= n) {
			addWarning("END_OF_ARRAY_REACHED");
			return null;
		}

		// --- an unexpected token was reached ---------------------------------------------------------
		if (position + 1 >= n || !isEscapedToken(position, endingToken)) {
			addWarning("UNEXPECTED_TOKEN");
		}
		
		return null;
	}

	/**
	 * Moves back over the escaped token just read, if it lies after origin.
	 */
	private boolean tryRewind(int origin)
	{
		// Refuses to step back past origin, so that a token found before the starting point is
		// never rewound into.
		if (position - 2 < origin) {return false;}
		position -= 2;
		return true;
	}
	
	/**
	 * Returns whether the specified escaped token starts at origin.
	 */
	private boolean isEscapedToken(int origin, byte token)
	{
		if (origin + 1 >= serializedStream.length) {
			return false;
		}
		
		if ((serializedStream[origin] != TOKEN_ESCAPE) || (serializedStream[origin + 1] != token)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads the field starting at the current position.
	 */
	private TlvItem readFieldInternal(TlvItem readField, byte[] endingTokens, byte[] anotherToken, boolean throwOnTermination )
	{
		TlvItem item = new TlvItem();
		
		// concatArrays may return one of its inputs unchanged, so this result must not be
		// modified.
		byte[] unexpectedTokens = concatArrays(endingTokens, anotherToken);

		// --- tokens not allowed inside the field data: field start, 81 and the unexpected tokens ---
		byte[] tmp = new byte[2 + (unexpectedTokens == null ? 0 : unexpectedTokens.length)];
		tmp[0] = TOKEN_FIELD_START;
		// Inside a field's value these tokens end the data search, together with the caller's stop
		// tokens.
		tmp[1] = 81;
		
		if (unexpectedTokens != null) {
			int i = 0, n = unexpectedTokens.length;
			while (i < n) {
				tmp[i + 2] = unexpectedTokens[i + 0];
				i++;
			}
		}
		byte[] dataUnexpectedTokens = tmp;

		while (true) {
			expectToken(TOKEN_FIELD_START);

			// --- reads the code ------------------------------
			try {
				item.setCode(readUnescapedByte());
			} catch (BinarySequenceNotFoundException e) {
				addWarning("FIELD_NOT_READ_PARSE_ERROR");
				continue;
			}

			try {
				// --- consumes the readField's type and actual value ------------
				ValueType vt = null;
				
				// --- tries all types ---------------------------------------------------
				int oldPosition = position;
				// Stops on the first start code, end code, field delimiter or stop token. Only a
				// start code counts as found.
				boolean ok = internalSeekToken(valueTypeCodes, false, unexpectedTokens, markerBytes, valueTypeEndCodes);
				
				// --- type not found at all -----------------------------------------------
				if (!ok) {
					vt = null;
				}
				// --- value found ---------------------------------------------------------
				else {
					// --- now has sure the value type of the value inside the tag ----------
					if (!tryRewind(oldPosition)) {
						vt = null;
					}
					// --- reads the type and ends it ----------------------------------------
					else {
						// After the rewind, position is the escape and position+1 is the start
						// code. The value reader below seeks that same code again.
						byte token = serializedStream[position + 1];
						vt = null;
	
						int i = 0;
						int n = valueTypeCodes.length;
						while (i < n) {
							if (valueTypeCodes[i] == token) {
								vt = valueTypes[i];
								break;
							}
							i++;
						}
					}
				}
				
				if (vt == null) {
					throw new DataFormatException("could not find any value type inside this field");
				}
				
				item.setTag(vt);

				// --- reads the data of the element itself ------------------------------
				if (vt == ValueType.STRING)	{item.setValue(readStringData(true, dataUnexpectedTokens));}
				else if (vt == ValueType.INTEGER) {item.setValue(readIntData(true, dataUnexpectedTokens));}
				else if (vt == ValueType.LONG) {item.setValue(readLongData(true, dataUnexpectedTokens));}
				else if (vt == ValueType.BYTE) {item.setValue(readByteData(true, dataUnexpectedTokens));}
				else if (vt == ValueType.VERSION) {item.setValue(readTypeVersionData(true, dataUnexpectedTokens));}
				else if (vt == ValueType.BLOB) {item.setValue(readBlobData(true, dataUnexpectedTokens));}
				else if (vt == ValueType.RELATION_THIS_TO_ONE) {item.setValue(readRelation(false, TOKEN_RELATION_TO_ONE, TOKEN_RELATION_TO_ONE_END, dataUnexpectedTokens));}
				else if (vt == ValueType.RELATION_THIS_TO_MANY) {item.setValue(readRelation(true, TOKEN_RELATION_TO_MANY, TOKEN_RELATION_TO_MANY_END, dataUnexpectedTokens));}
				// --- value types for which this has not been implemented ---------------
				else {
					throw new DataFormatException("Unsupported operation for type: " + vt);
				}
				
			} catch (UnexpectedTokenException e) {
				// Rethrown unwrapped so that readField can tell an unexpected token apart from
				// other parse errors.
				throw e;
			} catch (DataFormatException e) {
				throw new DataFormatException(
					TemplateFormatter.format("could not read data for field #0.",
						Integer.toString(item.getCode())), e);
			}
	
			try {
				expectToken(TOKEN_FIELD_END);
				return item;
			} catch (DataFormatException e) {
				throw new DataFormatException(
					TemplateFormatter.format("invalid format for field with token #0. expected TOKEN_FIELD_END after data",
						Integer.toString(item.getCode())), e);
			}
		}
	}

	/**
	 * Concatenates the two specified arrays.
	 */
	static public byte[] concatArrays(byte[] arr1, byte[] arr2)
	{
		// Returns an input array itself when the other one is null or empty, and null when both
		// are null.
		if (arr1 == null) {return arr2;}
		if (arr2 == null) {return arr1;}

		int nArr1 = arr1.length;
		int nArr2 = arr2.length;
		
		if (nArr1 == 0) {return arr2;}
		if (nArr2 == 0) {return arr1;}
		
		byte[] tmp = new byte[nArr1 + nArr2];
		
		int i = 0, j = 0;
		
		i = 0;
		while (i < nArr1) {
			tmp[j++] = arr1[i];
			i++;
		}

		i = 0;
		while (i < nArr2) {
			tmp[j++] = arr2[i];
			i++;
		}
		
		return tmp;
	}
	
	/**
	 * Reads a single byte; an escaped escape is read as one TOKEN_ESCAPE.
	 */
	private byte readUnescapedByte()
	{
		int n = serializedStream.length;
		
		// A byte pair of two escapes is read as one escape byte. An escape followed by anything
		// else is a token, which is an error here, and the position is left on that escape.
		if (position >= n) {
			throw new BinarySequenceNotFoundException("could not apply the escape logic: end of string");
		}
		byte b = serializedStream[position++];

		// --- escaped TOKEN_ESCAPE sequence -----------------------------------------
		if (b == TOKEN_ESCAPE)
		{
			// --- the byte must be a TOKEN_ESCAPE too ------------------------------
			if (position < n)
			{
				b = serializedStream[position++];
				if (b != TOKEN_ESCAPE) {
					position -= 2;
					throw new BinarySequenceNotFoundException("could not apply the escape logic: escaped byte should be TOKEN_ESCAPED_ESCAPE");
				}
				return TOKEN_ESCAPE;
			}
			throw new BinarySequenceNotFoundException("could not apply the escape logic: end of string");
		}

		return b;
	}
	
	public final String readStringValue()
	{
		return readStringData(false, null);
	}
	
	private String readStringData(boolean allowAlreadyReadTag, byte[] unexpectedTokens)
	{
		if (allowAlreadyReadTag) {
			// When reading inside a field, the string token may be sought past other bytes. A
			// standalone read requires it to come next.
			seekToken(TOKEN_STRING, unexpectedTokens);
		} else {
			expectToken(TOKEN_STRING);
		}
		
		try {
			// The bytes go through DataInputStream.readUTF, so they must start with a 2-byte
			// big-endian length followed by modified UTF-8.
			byte[] tmp = readBytesUntil(TOKEN_STRING_END);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(tmp));
			String s = dis.readUTF();
			dis.close();
			expectToken(TOKEN_STRING_END);
			return s;
		} catch (IOException e) {
			throw new DataFormatException("could not find string data", e);
		}
	}

	public final byte readByte()
	{
		return readByteData(false, null);
	}
	
	private Integer readIntData(boolean allowAlreadyReadTag, byte[] unexpectedTokens)
	{
		// The allowAlreadyReadTag flag is ignored here. The tag is always sought.
		seekToken(TOKEN_INT, unexpectedTokens);
		
		try {
			// Reads 4 unescaped bytes as a big-endian int, so a doubled escape inside them counts
			// as a single byte.
			DataInputStream dis = new DataInputStream(readBytesStream(4));
			int result = dis.readInt();
			dis.close();
			expectToken(TOKEN_INT_END);
			return new Integer(result);
		} catch (IOException e) {
			throw new DataFormatException("could not find int data", e);
		}
	}
	
	private Long readLongData(boolean allowAlreadyReadTag, byte[] unexpectedTokens)
	{
		seekToken(TOKEN_LONG, unexpectedTokens);
		
		try {
			// Reads 8 unescaped bytes as a big-endian long.
			DataInputStream dis = new DataInputStream(readBytesStream(8));
			long result = dis.readLong();
			dis.close();
			expectToken(TOKEN_LONG_END);
			return new Long(result);
		} catch (IOException e) {
			throw new DataFormatException("could not find int data", e);
		}
	}
	
	private Byte readByteData(boolean allowAlreadyReadTag, byte[] unexpectedTokens)
	{
		if (allowAlreadyReadTag) {
			seekToken(TOKEN_BYTE, unexpectedTokens);
		} else {
			expectToken(TOKEN_BYTE);
		}
		
		try {
			DataInputStream dis = new DataInputStream(readBytesStream(1));
			byte result = dis.readByte();
			dis.close();
			expectToken(TOKEN_BYTE_END);
			return new Byte(result);
		} catch (IOException e) {
			throw new DataFormatException("could not find byte data", e);
		}
	}

	public final Version  readTypeVersion()
	{
		return readTypeVersionData(false, null);
	}
	
	private Version readTypeVersionData(boolean allowAlreadyReadTag, byte[] unexpectedTokens)
	{
		if (allowAlreadyReadTag) {
			seekToken(TOKEN_TYPE_VERSION, unexpectedTokens);
		} else {
			expectToken(TOKEN_TYPE_VERSION);
		}

		// The layout is the major ID, the major byte, the minor ID and then the minor byte, each
		// read with escape handling.
		byte t = readUnescapedByte();
		if (t != ID_TYPE_VERSION_MAJOR) {
			throw new DataSerializationException("ID_TYPE_VERSION_MAJOR was expected. Actual value: " + t);
		}
		byte major = readUnescapedByte();

		t = readUnescapedByte();
		if (t != ID_TYPE_VERSION_MINOR) {
			throw new DataSerializationException("ID_TYPE_VERSION_MINOR was expected. Actual value: " + t);
		}
		byte minor = readUnescapedByte();

		expectToken(TOKEN_TYPE_VERSION_END);
		return new Version(major,minor);
	}
	
	private BlobData readBlobData(boolean allowAlreadyReadTag, byte[] unexpectedTokens)
	{
		seekToken(TOKEN_BLOB_DATA, unexpectedTokens);
		// The blob's own start token is also a stop token for the closing search, so a second blob
		// start is not skipped over.
		byte[] anyTokenFilter = new byte[] {TOKEN_BLOB_DATA};

		// --- type name ----------------------------------------------------
		byte t = readUnescapedByte();
		if (t != ID_TYPE_BLOB_TYPENAME) {
			throw new DataSerializationException("ID_TYPE_BLOB_TYPENAME was expected. Actual value: " + t);
		}
		// The type name has to come immediately, as a complete string token.
		String typeName = readStringData(false, null);

		// --- type data ----------------------------------------------------
		expectToken(TOKEN_BLOB_CONTENT_START);
		// The raw blob content runs up to the escaped content-end token, with doubled escapes
		// collapsed.
		byte[] data = readBytesUntil(TOKEN_BLOB_CONTENT_END);
		expectToken(TOKEN_BLOB_CONTENT_END);

		seekTokenOrUnexpected(TOKEN_BLOB_DATA_END, unexpectedTokens, anyTokenFilter);
		
		try {
			return new BlobData(typeName, data);
		} catch (Exception e) {
			throw new DataFormatException("could not create a blob instance", e);
		}
	}
	
	/**
	 * Reads a relation to one entity or to many entities.
	 */
	private ArgumentChecks readRelation(boolean toMany, byte startToken, byte endToken, byte[] unexpectedTokens)
	{
		return readRelationInternal(toMany, startToken, endToken, true, unexpectedTokens);
	}
	
	private ArgumentChecks readRelationInternal(boolean toMany, byte startToken,
		byte endToken, boolean resolve, byte[] unexpectedTokens )
	{
		// The layout is the entity-type ID, the entity-type code, the IDs marker, then zero or
		// more ID tokens, then the end token.
		seekToken(startToken, unexpectedTokens);
		
		byte t = readUnescapedByte();
		if (t != ID_TYPE_RELATION_ENTITYTYPE) {
			throw new DataSerializationException("ID_TYPE_RELATION_ENTITYTYPE was expected. Actual value: " + t);
		}
		
		byte entityTypeByte = readUnescapedByte();
		EntityType key = EntityType.fromCode(entityTypeByte);
		if (key == null) {
			throw new DataSerializationException("Entity type not recognized. Value: " + entityTypeByte);
		}
		
		t = readUnescapedByte();
		if (t != ID_TYPE_RELATION_IDS) {
			throw new DataSerializationException("ID_TYPE_RELATION_IDS was expected. Actual value: " + t);
		}
		
		Vector idValues = new Vector();
		// Reads IDs until readId fails to find an ID token. expectToken restores the position, so
		// the token that stopped the loop is still there for the end-token check.
		while (true) {
			try {
				EntityId idValue = readId();
				if (idValue != null) {
					idValues.addElement(idValue);
				}
			} catch (BinarySequenceNotFoundException e) {
				break;
			}
		}
		
		expectToken(endToken);
		
		// reads the ids off the lists ---------------------------
		if (!toMany) {
			// A to-one relation keeps only the first ID. Extra IDs are recorded as a warning, and
			// with no IDs the ID is null.
			if (idValues.size() > 1) {
				addWarning("MORE_THAN_ONE_RELATION");
			}
			EntityId firstId = idValues.size() > 0 ? (EntityId)idValues.elementAt(0) : null;
			ArgumentChecks relation = new ArgumentChecks(key);
			return new ChildEntity(relation, key, firstId);
		} else {
			ArgumentChecks relation = new ArgumentChecks(key);
			return new EntityQuery(relation, key, toRelationArray(idValues));
		}
	}
	
	/**
	 * Null entries are dropped. The first pass counts them so the array can be sized exactly.
	 */
	static private EntityId[] toRelationArray(Vector v)
	{
		if (v == null) {return new EntityId[0];}
		int n = v.size();
		
		int i = 0;
		int nActual = 0;
		while (i < n) {
			if (v.elementAt(i) != null) {
				nActual++;
			}
			i++;
		}

		i = 0;
		int j = 0;
		EntityId[] arr = new EntityId[nActual];

		i = 0;
		Object field;
		while (i < n) {
			field = v.elementAt(i);
			if (field != null) {
				arr[j++] = (EntityId)field;
			}
			i++;
		}
		
		return arr;
	}
	
	public final EntityId readId()
	{
		expectToken(TOKEN_ID);

		long id;
		try {
			DataInputStream dis = new DataInputStream(readBytesStream(8));
			id = dis.readLong();
			dis.close();
		} catch (IOException e) {
			throw new DataFormatException("Could not read data for id at this point.", e);
		}

		expectToken(TOKEN_ID_END);
		
		return new EntityId(id);
	}
	
	private ByteArrayInputStream readBytesStream(int len)
	{
		// --- reads the bytes (unescaped) ----------------------------------------------------
		byte[] tmp = readBytes(len);
		
		// --- the stream ---------------------------------------------------------------------
		return new ByteArrayInputStream(tmp);
	}
	
	/**
	 * Reads the unescaped data from the current position up to the escaped endToken;
	 * the endToken itself is not consumed.
	 */
	private byte[] readBytesUntil(byte endToken)
	{
		// Scans forward to find the end token, then rewinds and copies the data through readBytes.
		int oldPosition = position;

		byte tmp;
		int len, end, endTokenPos = -1, removed;
		boolean lastByteWasEscape = false;
		
		end = serializedStream.length;
		// This works out to the current position, which is the start of the data.
		len = end - (end - position);
		removed = 0;
		
		// --- searches for the end token --------------------------
		while (position < end) {
			tmp = serializedStream[position];
			
			if (lastByteWasEscape) {
				lastByteWasEscape = false;
				
				// --- the current byte is the supposed end token: tmp -------------
				if (tmp == endToken) {
					endTokenPos = position - 1;
					break;
				// --- an escaped escape counts as a single byte ----------------------
				} else if (tmp == TOKEN_ESCAPE) {
					removed++;
				// --- single escape inside the stream ------------------------------
				} else {
					// An escape followed by something other than an escape or the end token ends
					// the scan with endTokenPos still -1, so the method throws.
					--position;
					break;
				}
			// --- escape found as a byte ----------------------------------------------
			} else if (tmp == TOKEN_ESCAPE) {
				lastByteWasEscape = true;
			}
			
			position++;
		}

		// --- the end token wasn't found or an invalid escape was met --------
		if (endTokenPos < 0) {
			throw new DataSerializationException("there is an invalid escape inside the data or the endtoken could not be found inside the array");
		}

		// --- length of the data once unescaped ------------
		len = endTokenPos - len - removed;
		
		// --- reads the byte[]: replaces unescape the escaped content if needed ------------
		position = oldPosition;
		// The position ends just before the escaped end token, and the caller then expects that
		// token.
		return readBytes(len);
	}
	
	/**
	 * Reads the specified amount of bytes, unescaping escaped escapes while reading.
	 */
	private byte[] readBytes(int numBytesInUnescapedMode)
	{
		// --- checks whether the len is consistent or not ---------
		int maxPossibleBytes = serializedStream.length - position;
		if (maxPossibleBytes < numBytesInUnescapedMode) {
			throw new DataSerializationException("remaining lenght in the array is less than actually needed");
		}
		
		byte[] tmp = new byte[numBytesInUnescapedMode];
		int i = 0;
		// Counts the raw bytes needed. Each escape pair adds one more byte, which is checked
		// against the bytes that remain.
		int escapedExtraByteCount = numBytesInUnescapedMode;
		int lenCopy = numBytesInUnescapedMode;

		while (lenCopy > 0) {
			// --- escaped byte: accepts the byte if the current position is not the last ---------
			if (serializedStream[position] == TOKEN_ESCAPE) {
				if (maxPossibleBytes < ++escapedExtraByteCount) {
					throw new DataSerializationException("remaining lenght in the array is less than actually needed");
				}
				++position;
				if (serializedStream[position] != TOKEN_ESCAPE) {
					--position;
					throw new DataSerializationException("there is an invalid escape inside the data");
				}
				tmp[i] = TOKEN_ESCAPE;
			} else {
				tmp[i] = serializedStream[position];
			}
			++position;
			++i;
			--lenCopy;
		}
		
		return tmp;
	}
	
	/**
	 * Adds the specified warning to the list of warnings.
	 */
	private void addWarning(String warning)
	{
		// A null warning is stored as an empty string.
		if (warning == null) {warning = "";}
		System.out.println("added warning: " + warning);
		warnings.addElement(warning);
	}
	
	/**
	 * Returns the still-escaped raw bytes from the current position up to the escape of the next
	 * block token, leaving the position at that escape. If no block token is found, it returns
	 * null and does not move.
	 */
	public final byte[] readBlockBytes(byte unexpectedToken1, byte[] unexpectedToken2)
	{
		int oldPosition = position;

		// --- looks for the block token, returns the block if found ------
		boolean foundBlock = skipUntilToken((byte) 67, unexpectedToken2);
		
		// --- field not found -------------------------------------------------
		if (!foundBlock) {
			position = oldPosition;
			return null;
		}
		
		// --- field found -----------------------------------------------------
		
		// --- rolls the position back -------------------
		boolean ok = tryRewind(oldPosition);
		
		// --- could not read the block data? ---------------
		if (!ok || position < oldPosition) {
			position = oldPosition;
			return null;
		}
		
		byte[] rawData = new byte[position - oldPosition];
		int i = 0, n = rawData.length;
		while (i < n) {
			rawData[i] = serializedStream[oldPosition + i];
			i++;
		}

		return rawData;
	}
}
