/*
 * Checks request and answer bytes without the phone; each test installs a fresh RecordingContext
 * so values handed over by parsed actions land in its fields. Requests are read back with
 * TokenStreamReader or a new Envelope, while answers are written with EntitySerializer and turned
 * into actions through HandlerRegistry before parse.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.RecordingContext.bytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** The Envelope and the answers of the login and update actions. */
public class ProtocolTest {

	private static final String URL = "http://127.0.0.1/app.jad";

	private RecordingContext context;

	@Before
	public void setUp() {
		// A new context each time, so login and update start null.
		AppContext.setInstance(context = new RecordingContext());
	}

	// --- Envelope ---

	@Test
	public void requestHeaderCarriesVersionClientLocaleAndUser() throws IOException {
		// Read back in the order written: the locale is RecordingContext.getLocale's "pt", and the
		// user id, token and password follow in argument order.
		TokenStreamReader reader = new TokenStreamReader(Envelope.buildEnvelope(new EntityId(1001), "token*", "secret", new Action[0]));
		reader.expectToken((byte) 60);
		assertEquals(new Version((byte) 0, (byte) 0), reader.readTypeVersion());
		assertEquals(1, reader.readByte());
		assertEquals("pt", reader.readStringValue());
		assertEquals(0, reader.readByte());
		assertEquals(new EntityId(1001), reader.readId());
		assertEquals("token*", reader.readStringValue());
		assertEquals("secret", reader.readStringValue());
		reader.expectToken((byte) 61);
	}

	@Test
	public void actionsReadBackTypedAndUnknownNamesAreDropped() throws IOException {
		Action sync = SyncAction.snapshot();
		Action check = UpdateAppAction.createCheck();
		Action unknown = new Action("coupon", (byte) 0, new byte[0]) {
			public Action create(String name, byte type, byte[] body) {
				return this;
			}

			public Action parse(Object model) {
				return null;
			}
		};
		// The null and the action named coupon, a name the registry does not know, do not come
		// back; the two others keep their order, types and bodies.
		Action[] actions = new Envelope(Envelope.buildEnvelope(new EntityId(1001), "t", "p", new Action[] { sync, null, unknown, check }))
				.getActions();
		assertEquals(2, actions.length);
		assertTrue(actions[0] instanceof SyncAction);
		assertEquals(0, actions[0].getActionType());
		assertArrayEquals(sync.getActionBody(), actions[0].getActionBody());
		assertTrue(actions[1] instanceof UpdateAppAction);
		assertArrayEquals(check.getActionBody(), actions[1].getActionBody());
	}

	@Test
	public void loginRequestHasNoUserPartAndKeepsABodyWithEscapedTokenBytes() throws IOException {
		// The email and hash hold '*' and '@', so the unchanged body read back shows those bytes
		// survive the encoding.
		LoginAction login = LoginAction.createWithCredentials("ana*C@example.com", "hash*@", null);
		byte[] request = Envelope.buildEnvelopeFor(login);
		Action[] actions = new Envelope(request).getActions();
		assertEquals(1, actions.length);
		assertTrue(actions[0] instanceof LoginAction);
		assertArrayEquals(login.getActionBody(), actions[0].getActionBody());
		// Unlike the first test's header, the closing token follows the fourth value at once: a
		// login request has no user id, token or password.
		TokenStreamReader reader = new TokenStreamReader(request);
		reader.expectToken((byte) 60);
		reader.readTypeVersion();
		reader.readByte();
		reader.readStringValue();
		reader.readByte();
		reader.expectToken((byte) 61);
	}

	@Test
	public void malformedHeaderOrAnotherProtocolVersionIsRefused() throws IOException {
		// Three bytes too short for a header, then answers whose version differs from 0.0 in the
		// first or in the second number.
		assertHeaderRefused(bytes(1, 2, 3));
		assertHeaderRefused(answer(new Version((byte) 1, (byte) 0), 0));
		assertHeaderRefused(answer(new Version(0, 1), 0));
	}

	@Test(expected = InvalidProtocolAuthenticationException.class)
	public void answerRefusingTheCredentialsThrows() throws IOException {
		new Envelope(answer(new Version((byte) 0, (byte) 0), 3));
	}

	// --- LoginAction ---

	@Test
	public void loginAnswerWithAnErrorCodeThrowsItsMessageAndSavesNothing() throws IOException {
		// Codes 1, 2 and 3 give these three messages; each body also holds a full account with a
		// token, yet no login is saved.
		assertEquals(SharedHolder.instance.getServerErrorMessage(), loginError(1));
		assertEquals(SharedHolder.instance.getTooManyAttemptsMessage(), loginError(2));
		assertEquals(SharedHolder.instance.getWrongCredentialsMessage(), loginError(3));
		assertNull(context.login);
	}

	@Test
	public void loginAnswerWithTheAccountSavesTheLogin() throws IOException {
		// parse returns null and passes id, email, hash and token to saveLogin in that order,
		// though the body lists the email first.
		assertNull(answerAction("login", 1, account(true)).parse(null));
		assertArrayEquals(new Object[] { new EntityId(1001), "ana@example.com", "hash", "token" }, context.login);
	}

	@Test
	public void answerActionsAreEachParsedAndReturned() throws IOException {
		Action login = answerAction("login", 1, account(true));
		assertArrayEquals(new Action[] { login }, HandlerRegistry.attachAll(new Action[] { null, login }, null));
		assertEquals(new EntityId(1001), context.login[0]);
	}

	@Test
	public void loginAnswerWithoutATokenOrARequestSavesNothing() throws IOException {
		// A null token, or the same account under action type 0, reaches no saveLogin.
		answerAction("login", 1, account(false)).parse(null);
		answerAction("login", 0, account(true)).parse(null);
		assertNull(context.login);
	}

	// --- UpdateAppAction ---

	@Test
	public void newerVersionIsComparedNumberByNumber() throws IOException {
		// As numbers, 10 is more than 2, so 1.10 is newer though it sorts first as text; 1.1.9 is
		// older.
		assertArrayEquals(new String[] { "1.10", URL }, offer("1.2.0", "1.10", URL));
		assertNull(offer("1.2.0", "1.1.9", URL));
	}

	@Test
	public void versionWithTheSameLeadingNumbersIsNewerWhenLonger() throws IOException {
		assertArrayEquals(new String[] { "1.2.0.1", URL }, offer("1.2.0", "1.2.0.1", URL));
		assertNull(offer("1.2.0", "1.2.0", URL));
	}

	@Test
	public void invalidLatestVersionIsOfferedOnlyWhenTheInstalledOneIsInvalid() throws IOException {
		// A non-numeric latest version is refused against 1.2.0 but offered when the installed dev
		// is not numeric either.
		assertNull(offer("1.2.0", "1.x", URL));
		assertArrayEquals(new String[] { "1.x", URL }, offer("dev", "1.x", URL));
	}

	@Test
	public void updateActionIsMadeUnderItsMixedCaseName() {
		assertTrue(UpdateAppAction.create().create("updateAppNeeded", (byte) 1, new byte[0]) instanceof UpdateAppAction);
	}

	@Test
	public void updateAnswerWithoutUrlIsIgnored() throws IOException {
		assertNull(offer(null, "2.0", null));
	}

	/**
	 * Account, three fixed bytes, the error code and a closing token; parse must throw, and the
	 * return after fail() only meets Java's return rule.
	 */
	private String loginError(int code) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(account(true));
		body.write(bytes(42, 88, -105));
		EntitySerializer.writeByte(body, (byte) code);
		EntitySerializer.writeToken(body, 89);
		try {
			answerAction("login", 1, body.toByteArray()).parse(null);
			fail();
			return null;
		} catch (LoginException e) {
			return e.describeError();
		}
	}

	private static byte[] account(boolean withToken) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		EntitySerializer.writeStringField(body, (byte) -100, "ana@example.com");
		EntitySerializer.writeLongField(body, (byte) -102, 1001);
		EntitySerializer.writeStringField(body, (byte) -103, "hash");
		EntitySerializer.writeStringField(body, (byte) -104, withToken ? "token" : null);
		return body.toByteArray();
	}

	/** Parses an update answer with the given installed version; returns what was stored. */
	private String[] offer(String installed, String latest, String url) throws IOException {
		// Resetting update keeps a result from an earlier call in the same test from being
		// returned.
		context.version = installed;
		context.update = null;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		EntitySerializer.writeStringField(body, (byte) -102, latest);
		EntitySerializer.writeStringField(body, (byte) -103, url);
		answerAction("updateAppNeeded", 1, body.toByteArray()).parse(null);
		return context.update;
	}

	/** The action as the Envelope builds it from an answer. */
	private static Action answerAction(String name, int type, byte[] body) {
		return HandlerRegistry.getInstance().createHandler(name, (byte) type, body);
	}

	private static byte[] answer(Version version, int status) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		EntitySerializer.writeToken(out, 60);
		EntitySerializer.writeVersion(out, version);
		EntitySerializer.writeByte(out, (byte) 0);
		EntitySerializer.writeString(out, "en");
		EntitySerializer.writeByte(out, (byte) status);
		EntitySerializer.writeToken(out, 61);
		return out.toByteArray();
	}

	/**
	 * fail() throws an AssertionError, which this catch does not take, so an accepted header fails
	 * the test.
	 */
	private static void assertHeaderRefused(byte[] answer) {
		try {
			new Envelope(answer);
			fail();
		} catch (InvalidProtocolHeaderException e) {
		}
	}
}
