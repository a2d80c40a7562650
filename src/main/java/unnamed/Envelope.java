package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The message exchanged with the backend: a request is built by buildEnvelope or buildEnvelopeFor
 * and posted to CommClient.commUrl; the answer is read by the constructor. Both directions use
 * the same layout, in the token format of EntitySerializer (42 is the escape, "42 n" a token):
 * <pre>
 * envelope = 42 60, version(protocol), byte(client type), string(locale), byte(status),
 *            [id(user), string(token), string(internal password)], 42 61, action*
 * action   = 42 64, string(name), byte(type), body, 42 67
 * </pre>
 * version, byte, string and id are written as EntitySerializer describes: version = 42 20, -100,
 * major, -101, minor, 42 21; byte = 42 18, b, 42 19; string = 42 10, writeUTF bytes, 42 11;
 * id = 42 84, 8 bytes big-endian, 42 85; the bytes between tokens have each 42 doubled.
 * <ul>
 * <li>protocol version: AppContext.getProtocolVersion() (0.0); an answer with another version is refused.</li>
 * <li>client type: ClientType code, 1 for this client (a server may send 0).</li>
 * <li>locale: the language code, e.g. "en" or "pt".</li>
 * <li>status: 0 in requests; in an answer, any other value means the server refused the user's
 * credentials (InvalidProtocolAuthenticationException).</li>
 * <li>user part: in requests of a logged in user only (not in the login request); optional in
 * answers, where it is not used.</li>
 * <li>action: the lowercase action name ("login", "sync", "updateappneeded"), its type (0 in
 * requests; 1 in answers, the type that handlers apply), and the body as is: the body is a token
 * stream itself (fields, or a change list for sync), already escaped, and must not hold the
 * tokens 64 or 67.</li>
 * </ul>
 * A header that cannot be read throws InvalidProtocolHeaderException.
 */
public final class Envelope {

	private static final byte TOKEN_HEADER_START = 60;
	private static final byte TOKEN_HEADER_END = 61;
	private static final byte TOKEN_ACTION_START = 64;
	private static final byte TOKEN_BLOCK_END = 67;

	private Action[] actions;

	/**
	 * Reads the server's answer. Actions whose name has no registered handler are dropped.
	 */
	public Envelope(byte[] data) {
		TokenStreamReader reader = new TokenStreamReader(data);
		byte status;
		try {
			// The header is read in the order build writes it; client type and locale are read and
			// discarded.
			reader.expectToken(TOKEN_HEADER_START);
			Version protocolVersion = reader.readTypeVersion();
			reader.readByte();
			reader.readStringValue();
			status = reader.readByte();
			EntityId user = null;
			// A missing id is taken as no user part, and then no token or password is read.
			try {
				user = reader.readId();
			} catch (BinarySequenceNotFoundException e) {
			}
			if (user != null) {
				reader.readStringValue();
				reader.readStringValue();
			}
			reader.expectToken(TOKEN_HEADER_END);
			// Checked only after the whole header is read, so an answer of another version must
			// still have this header layout.
			if (!AppContext.getInstance().getProtocolVersion().equals(protocolVersion)) {
				throw new InvalidProtocolHeaderException("protocol version " + protocolVersion + " is not supported");
			}
		} catch (InvalidProtocolHeaderException e) {
			throw e;
		} catch (DataFormatException e) {
			throw new InvalidProtocolHeaderException("could not read the envelope header");
		}
		// Checked outside the try, so a refusal is never turned into a header error.
		if (status != 0) {
			throw new InvalidProtocolAuthenticationException("the server refused the credentials (status " + status + ")");
		}

		Vector result = new Vector();
		// With 64 as a stop token, a body that meets the next action start before its 67 comes
		// back null and the whole answer is refused.
		byte[] stopTokens = new byte[] {TOKEN_ACTION_START};
		while (reader.skipUntilToken(TOKEN_ACTION_START, null)) {
			String name = reader.readStringValue();
			byte type = reader.readByte();
			byte[] body = reader.readBlockBytes(TOKEN_BLOCK_END, stopTokens);
			if (body == null) {
				throw new DataSerializationException("the body of action " + name + " is not closed");
			}
			reader.expectToken(TOKEN_BLOCK_END);
			// An unknown name gives null and is dropped. Kept actions stay in the order of the
			// answer.
			Action action = HandlerRegistry.getInstance().createHandler(name, type, body);
			if (action != null) {
				result.addElement(action);
			}
		}
		// An answer without actions gives an empty array, never null.
		actions = new Action[result.size()];
		for (int i = 0; i < actions.length; i++) {
			actions[i] = (Action) result.elementAt(i);
		}
	}

	public final Action[] getActions() {
		return actions;
	}

	/**
	 * Builds the request of a logged in user with the given actions; null actions are skipped.
	 */
	public static byte[] buildEnvelope(EntityId user, String token, String internalPassword, Action[] actions) throws IOException {
		return build(user, token, internalPassword, actions);
	}

	/**
	 * Builds the login request: no user part, the login action only.
	 */
	public static byte[] buildEnvelopeFor(LoginAction loginAction) throws IOException {
		return build(null, null, null, new Action[] {loginAction});
	}

	private static byte[] build(EntityId user, String token, String internalPassword, Action[] actions) throws IOException {
		AppContext context = AppContext.getInstance();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		EntitySerializer.writeToken(stream, TOKEN_HEADER_START);
		EntitySerializer.writeVersion(stream, context.getProtocolVersion());
		EntitySerializer.writeByte(stream, context.getClientType().getCode());
		EntitySerializer.writeString(stream, context.getLocale());
		// Requests always send status 0.
		EntitySerializer.writeByte(stream, (byte) 0);
		// Without a user, token and password are not written at all, matching the reader's
		// optional user part.
		if (user != null) {
			EntitySerializer.writeEntityId(stream, user);
			EntitySerializer.writeString(stream, token);
			EntitySerializer.writeString(stream, internalPassword);
		}
		EntitySerializer.writeToken(stream, TOKEN_HEADER_END);
		for (int i = 0; i < actions.length; i++) {
			Action action = actions[i];
			if (action == null) {
				continue;
			}
			EntitySerializer.writeToken(stream, TOKEN_ACTION_START);
			EntitySerializer.writeString(stream, action.getActionName());
			EntitySerializer.writeByte(stream, action.getActionType());
			// Written raw, not escaped, since the body is already a token stream; an unescaped 64
			// or 67 token in it would split the action.
			stream.write(action.getActionBody());
			EntitySerializer.writeToken(stream, TOKEN_BLOCK_END);
		}
		stream.close();
		return stream.toByteArray();
	}
}
