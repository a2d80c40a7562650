/*
 * Writes values and entities with EntitySerializer into byte arrays and reads them back with
 * TokenStreamReader and EntityReader, or feeds hand-built bytes to check how escapes, stop tokens,
 * damaged fields and refused headers are handled. In this format 42 is the escape byte: doubled,
 * it stands for one data byte, and followed by another byte it forms a token. Before each test a
 * fresh RecordingContext becomes the AppContext instance. Entities a test saves there are what
 * readers resolve references against, and its log records what ChangeListCodec applied.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.RecordingContext.bytes;
import static unnamed.RecordingContext.card;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** The token format: TokenStreamReader, EntitySerializer, EntityReader, RecordPrefixFilter, ChangeListCodec. */
public class TokenStreamTest {

	/**
	 * 0.0 is the version the reader accepts for both the protocol and the CARD type, as the
	 * refusal messages below show; 0.1 serves to provoke those refusals.
	 */
	private static final Version V00 = new Version((byte) 0, (byte) 0);
	private static final Version V01 = new Version((byte) 0, (byte) 1);

	private RecordingContext context;

	@Before
	public void setUp() {
		// A new context for each test keeps saved entities and the log from carrying over between
		// tests.
		AppContext.setInstance(context = new RecordingContext());
	}

	// --- TokenStreamReader: escapes ---

	@Test
	public void escapeByteInDataIsWrittenTwiceAndReadAsOne() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		EntitySerializer.writeString(out, "a*b");
		// "a*b" becomes 'a', 42 42, 'b' between the 42 10 and 42 11 tokens; the 0 3 before it
		// matches the three characters, not the four bytes written.
		assertArrayEquals(bytes(42, 10, 0, 3, 'a', 42, 42, 'b', 42, 11), out.toByteArray());
		assertEquals("a*b", new TokenStreamReader(out.toByteArray()).readStringValue());
	}

	@Test
	public void numberFieldsHoldingEscapeBytesReadBack() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The field code 42 and the value 0x2A002A2A both contain the escape byte, and the long
		// holds six such bytes, so each must be doubled on writing and undoubled on reading to
		// give the values back.
		EntitySerializer.writeIntField(out, (byte) 42, 0x2A002A2A);
		EntitySerializer.writeLongField(out, (byte) -102, 0x2A2A00002A2A2A2AL);
		TokenStreamReader reader = new TokenStreamReader(out.toByteArray());
		TlvItem field = reader.readField((byte) 51, null, null);
		assertEquals(42, field.getCode());
		assertSame(ValueType.INTEGER, field.getTag());
		assertEquals(new Integer(0x2A002A2A), field.getValue());
		field = reader.readField((byte) 51, null, null);
		assertEquals(-102, field.getCode());
		assertEquals(new Long(0x2A2A00002A2A2A2AL), field.getValue());
		// With the data used up and no 51 token met, readField gives null instead of throwing.
		assertNull(reader.readField((byte) 51, null, null));
	}

	@Test(expected = DataSerializationException.class)
	public void loneEscapeInsideDataIsRefused() {
		// Here 42 is followed by 'b', which forms no accepted token inside a string, so the read
		// throws instead of taking 'b' as data.
		new TokenStreamReader(bytes(42, 10, 0, 2, 'a', 42, 'b', 42, 11)).readStringValue();
	}

	// --- TokenStreamReader: stop tokens ---

	@Test
	public void plainAndDoubledEscapeBytesAreNoTokens() {
		TokenStreamReader reader = new TokenStreamReader(bytes(80, 42, 42, 80, 42, 80, 42, 99));
		// A lone 80 is data and 42 42 is one data byte, so the scan must pass both and match only
		// the 42 80 pair.
		assertTrue(reader.skipUntilToken((byte) 80, null));
		assertEquals(99, reader.readEscapedByte());
	}

	@Test
	public void scanStopsAtAnUnexpectedTokenOrTheEnd() {
		TokenStreamReader reader = new TokenStreamReader(bytes(1, 42, 86, 42, 80));
		// Meeting the 86 token before the wanted 80 makes skipUntilToken return false and leaves
		// 86 unread, which is why expectToken(86) then passes.
		assertFalse(reader.skipUntilToken((byte) 80, bytes(86)));
		reader.expectToken((byte) 86);
		try {
			// seekToken throws where skipUntilToken returns false: UnexpectedTokenException at a
			// stop token, BinarySequenceNotFoundException at the end of the data.
			new TokenStreamReader(bytes(1, 42, 86, 42, 80)).seekToken((byte) 80, bytes(86));
			fail();
		} catch (UnexpectedTokenException e) {
		}
		try {
			new TokenStreamReader(bytes(1, 2)).seekToken((byte) 80, null);
			fail();
		} catch (BinarySequenceNotFoundException e) {
		}
		reader = new TokenStreamReader(bytes(1, 42, 86, 42, 80));
		// matchSequence likewise returns false at the stop token and leaves that token to be read.
		assertFalse(reader.matchSequence(bytes(80), bytes(86), null, null));
		reader.expectToken((byte) 86);
	}

	@Test
	public void readFieldSkipsGarbageAndLeavesTheEndingToken() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(bytes(1, 2, 3));
		EntitySerializer.writeStringField(out, (byte) 4, "Gold");
		EntitySerializer.writeToken(out, 87);
		EntitySerializer.writeStringField(out, (byte) 5, "after");
		TokenStreamReader reader = new TokenStreamReader(out.toByteArray());
		// The bytes 1 2 3 before the first field are skipped. The second call meets the 87 ending
		// token, returns null and leaves 87 unread, so these calls never reach the field after it.
		TlvItem field = reader.readField((byte) 87, bytes(86, 87), null);
		assertEquals(4, field.getCode());
		assertEquals("Gold", field.getValue());
		assertNull(reader.readField((byte) 87, bytes(86, 87), null));
		reader.expectToken((byte) 87);
	}

	@Test
	public void unreadableFieldIsPassedOverForTheNextOne() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A field opened with 42 88 and code 4 whose string claims five characters but breaks off
		// after 'a' at a 42 81 token; readField drops it and returns the field that follows.
		out.write(bytes(42, 88, 4, 42, 10, 0, 5, 'a', 42, 81));
		EntitySerializer.writeStringField(out, (byte) 5, "next");
		TlvItem field = new TokenStreamReader(out.toByteArray()).readField((byte) 87, bytes(86, 87), null);
		assertEquals(5, field.getCode());
		assertEquals("next", field.getValue());
	}

	@Test
	public void fieldCutByTheEndingTokenReadsAsNone() {
		TokenStreamReader reader = new TokenStreamReader(bytes(42, 88, 4, 42, 87));
		// A field cut off by the 87 ending token yields null, and the 87 is left for the caller.
		assertNull(reader.readField((byte) 87, bytes(86, 87), null));
		reader.expectToken((byte) 87);
	}

	@Test
	public void blockRunsRawUpToTheBlockToken() {
		TokenStreamReader reader = new TokenStreamReader(bytes(5, 42, 42, 67, 42, 67, 9));
		// Block bytes come back raw, up to but not including the 42 67 token: the doubled 42 stays
		// two bytes, the plain 67 stays in, and the token remains unread.
		assertArrayEquals(bytes(5, 42, 42, 67), reader.readBlockBytes((byte) 67, null));
		reader.expectToken((byte) 67);
		// A stop token before the block token, or no block token at all, gives null.
		assertNull(new TokenStreamReader(bytes(5, 42, 64, 42, 67)).readBlockBytes((byte) 67, bytes(64)));
		assertNull(new TokenStreamReader(bytes(5, 6)).readBlockBytes((byte) 67, null));
	}

	// --- EntitySerializer and EntityReader ---

	@Test
	public void cardRoundTripKeepsFieldsAndImageRelations() throws IOException {
		Card card = card(2001, "Coffee Club", "coffee;drinks");
		card.setField(CardField.NUMBER, "4000 1234");
		card.setField(CardField.ATTRIBUTES, "Points=,.'=120;|,.'|;Level=,.'=Gold");
		card.setField(CardField.THUMBNAIL, new ChildEntity(null, EntityType.IMAGE_ENTITY, new EntityId(3001)));
		card.setField(CardField.IMAGE, new ChildEntity(null, EntityType.BARCODE_IMAGE_ENTITY, null));
		ImageEntity thumbnail = new ImageEntity(new EntityId(3001));
		context.saveEntities(new Entity[] { thumbnail });

		Card read = (Card) read(write(card));
		assertEquals(new EntityId(2001), read.getId());
		assertEquals("Coffee Club", read.getTitle());
		assertEquals("4000 1234", read.getNumber());
		assertArrayEquals(new String[] { "coffee", "drinks" }, read.getTags());
		assertArrayEquals(new String[][] { { "Points", "120" }, { "Level", "Gold" } }, read.getAttributes());
		// The thumbnail reference resolves through the context to the very instance saved there.
		// Asked for as another type, or given no id as the image field is, a reference gives null.
		assertSame(thumbnail, read.getReference(CardField.THUMBNAIL, EntityType.IMAGE_ENTITY));
		assertNull(read.getReference(CardField.THUMBNAIL, EntityType.BARCODE_IMAGE_ENTITY));
		assertNull(read.getReference(CardField.IMAGE, EntityType.BARCODE_IMAGE_ENTITY));
	}

	@Test
	public void userSessionRoundTripKeepsItsCards() throws IOException {
		UserSession user = new UserSession(new EntityId(1001));
		user.setField(UserField.NAME, "ana@example.com");
		user.setField(UserField.CARDS,
				new EntityQuery(null, EntityType.CARD, new EntityId[] { new EntityId(2001), new EntityId(2002) }));
		context.saveEntities(new Entity[] { card(2002, "Book Club", null), card(2001, "Coffee Club", null) });

		UserSession read = (UserSession) read(write(user));
		assertEquals("ana@example.com", read.getName());
		Card[] cards = read.getCards();
		// Cards come back in the order of the ids in the query, 2001 then 2002, not in the order
		// they were saved.
		assertEquals(2, cards.length);
		assertEquals("Coffee Club", cards[0].getTitle());
		assertEquals("Book Club", cards[1].getTitle());
	}

	@Test
	public void imageRoundTripKeepsBlobBytesThatLookLikeTokens() throws IOException {
		// The data contains 42 91 and 42 42, so the blob must survive the escaping byte for byte.
		byte[] png = bytes(-119, 'P', 42, 91, 42, 42, 0, 23);
		ImageEntity image = new ImageEntity(new EntityId(3001));
		image.setField(ImageField.IMAGE, new BlobData("image/png", png));
		Entity read = read(write(image));
		assertSame(EntityType.IMAGE_ENTITY, read.getType());
		BlobData blob = (BlobData) read.getField(ImageField.IMAGE);
		assertEquals("image/png", blob.getBlobTypeName());
		assertArrayEquals(png, blob.getBlobData());
	}

	@Test
	public void entityOfAnotherProtocolOrTypeVersionOrUnknownTypeIsRefused() throws IOException {
		assertRefused(entity(V01, 2, V00), "protocol version for entity being read is not compatible");
		assertRefused(entity(V00, 2, V01), "type CARD with version 0.1 (expected 0.0)");
		assertRefused(entity(V00, 9, V00), "could not find entity type");
	}

	@Test
	public void readEntitiesPassesOverARefusedEntity() throws IOException {
		// The first entity has a refused protocol version; readEntities passes over it and still
		// returns the card that follows.
		Entity[] entities = new EntityReader(cat(entity(V01, 2, V00), write(card(2001, "Coffee Club", null)))).readEntities(null);
		assertEquals(1, entities.length);
		assertEquals("Coffee Club", ((Card) entities[0]).getTitle());
	}

	// --- RecordPrefixFilter ---

	@Test
	public void prefixFilterWithIdMatchesOnlyThatEntity() throws IOException {
		RecordPrefixFilter filter = new RecordPrefixFilter(EntityType.CARD, new EntityId(2001));
		assertTrue(filter.matches(write(card(2001, "Coffee Club", "coffee"))));
		assertFalse(filter.matches(write(card(2002, "Book Club", null))));
		assertFalse(filter.matches(write(new ImageEntity(new EntityId(2001)))));
	}

	@Test
	public void prefixFilterWithoutIdMatchesEveryEntityOfTheType() throws IOException {
		RecordPrefixFilter filter = new RecordPrefixFilter(EntityType.CARD, null);
		byte[] coffee = write(card(2001, "Coffee Club", null));
		assertTrue(filter.matches(coffee));
		// Without an id the filter matches any card, even one with a negative id, but it still
		// checks the type.
		assertTrue(filter.matches(write(card(-5, "Book Club", null))));
		assertFalse(filter.matches(write(new ImageEntity(new EntityId(2001)))));
		// The same card, cut by ScreenMetrics.truncate to 6 bytes, no longer matches.
		assertFalse(filter.matches(ScreenMetrics.truncate(coffee, 6)));
	}

	// --- ChangeListCodec ---

	@Test
	public void changeListSyncsThenSavesAndCountsTheEntities() throws IOException {
		ChangeListCodec codec = new ChangeListCodec();
		codec.addEntities(new Entity[] { card(2001, "Coffee Club", null), null, card(2002, "Book Club", null) });
		// The leading 42 102, 42 100, 42 101 entry holds no entity. The next test has no such
		// entry and logs no "sync", so this entry is what puts "sync" ahead of the saves. The
		// count 2 covers only saved entities, so the null given to addEntities adds nothing.
		assertEquals(2, ChangeListCodec.applyChangeList(cat(bytes(42, 102, 42, 100, 42, 101), codec.finish())));
		assertEquals(3, context.log.size());
		assertEquals("sync", context.log.elementAt(0));
		assertEquals("Coffee Club", ((Card) context.log.elementAt(1)).getTitle());
		assertEquals("Book Club", ((Card) context.log.elementAt(2)).getTitle());
	}

	@Test
	public void changeEntryWithARefusedEntityIsPassedOver() throws IOException {
		ChangeListCodec codec = new ChangeListCodec();
		codec.addEntities(new Entity[] { card(2002, "Book Club", null) });
		// An entry led by 42 103 that wraps an entity with a refused protocol version is passed
		// over, neither saved nor counted, and the entries after it still apply.
		byte[] refused = cat(cat(bytes(42, 103, 42, 100), entity(V01, 2, V00)), bytes(42, 101));
		assertEquals(1, ChangeListCodec.applyChangeList(cat(refused, codec.finish())));
		assertEquals(1, context.log.size());
		assertEquals(new EntityId(2002), ((Card) context.log.elementAt(0)).getId());
	}

	private static void assertRefused(byte[] entity, String message) {
		try {
			new EntityReader(entity).readEntity(null);
			fail(message);
		} catch (InvalidEntityHeaderException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf(message) >= 0);
		}
	}

	/** An entity with no fields and the given header values. */
	private static byte[] entity(Version protocol, int type, Version typeVersion) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Header values sit between the opening and closing token pairs in this order: protocol
		// version, type byte, id, type version. By the refusal messages, type byte 2 reads as CARD
		// and 9 as an unknown type.
		out.write(bytes(42, 80, 42, 82));
		EntitySerializer.writeVersion(out, protocol);
		EntitySerializer.writeByte(out, (byte) type);
		EntitySerializer.writeEntityId(out, new EntityId(7));
		EntitySerializer.writeVersion(out, typeVersion);
		out.write(bytes(42, 83, 42, 86, 42, 87, 42, 81));
		return out.toByteArray();
	}

	private static byte[] write(Entity entity) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		EntitySerializer.writeEntity(entity, out);
		return out.toByteArray();
	}

	private static Entity read(byte[] data) {
		return new EntityReader(data).readEntity(null);
	}

	private static byte[] cat(byte[] a, byte[] b) {
		return TokenStreamReader.concatArrays(a, b);
	}
}
