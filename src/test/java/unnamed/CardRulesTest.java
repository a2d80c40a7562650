/*
 * Unit tests of card ordering, prefix lookup, search ranking and card width. They use cards from
 * RecordingContext.card and small helpers that print priorities, titles or item ids for
 * comparison.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.RecordingContext.card;

import org.junit.Test;

/** Card sorting (CardComparator through Sorter), PrefixTree, CardLoader.search, MobileOperations.getCardWidth. */
public class CardRulesTest {

	// --- sorting ---

	@Test
	public void prioritySortIsAscending() {
		// The helper prints priorities, not ids, so the two priority-1 cards both read 1.
		Card[] cards = { priority(3, 3), priority(1, 1), priority(2, 2), priority(4, 1) };
		Card.sortCardsByPriority(cards);
		assertEquals("1 1 2 3", priorities(cards));
	}

	/**
	 * The timeout fails the test if sorting with a null entry does not finish.
	 */
	@Test(timeout = 3000)
	public void prioritySortPutsNullCardsFirst() {
		Card[] cards = { priority(1, 2), null, priority(2, 1) };
		Card.sortCardsByPriority(cards);
		assertEquals("null 1 2", priorities(cards));
	}

	@Test
	public void titleSortIgnoresCaseAndPutsNoTitleThenNullCardsLast() {
		// Expected order: titled cards by lowercase title, then the card with no title (id 2),
		// then null.
		Card[] cards = { null, card(1, "banana", null), card(2, null, null), card(3, "Cherry", null), card(4, "apple", null) };
		Card.sortCardsByTitle(cards);
		assertEquals("apple", cards[0].getTitle());
		assertEquals("banana", cards[1].getTitle());
		assertEquals("Cherry", cards[2].getTitle());
		assertEquals(new EntityId(2), cards[3].getId());
		assertNull(cards[4]);
	}

	// --- PrefixTree ---

	@Test
	public void findReturnsTheItemsOfEveryWordStartingWithThePrefix() {
		PrefixTree tree = new PrefixTree();
		tree.insert("coffee", 0, new IndexedId(new EntityId(1), 0));
		tree.insert("cola", 0, new IndexedId(new EntityId(2), 0));
		tree.insert("cof", 0, new IndexedId(new EntityId(3), 0));
		tree.insert("coffee", 0, new IndexedId(new EntityId(4), 0));
		// Both items stored under the same word are kept, and every word below the prefix adds its
		// items.
		assertEquals("1 2 3 4", ids(tree.find("co")));
		assertEquals("1 3 4", ids(tree.find("cof")));
		assertEquals("1 4", ids(tree.find("coffee")));
		// Lookup ignores case; a longer word, an unknown branch and the empty prefix all give
		// null.
		assertEquals("2", ids(tree.find("COLA")));
		assertNull(tree.find("cold"));
		assertNull(tree.find("coffees"));
		assertNull(tree.find(""));
	}

	@Test
	public void insertFromAnOffsetIndexesOnlyTheRest() {
		PrefixTree tree = new PrefixTree();
		// Offset 5 skips "book ", so only "club" is indexed.
		tree.insert("book club", 5, new IndexedId(new EntityId(5), 1));
		assertEquals("5", ids(tree.find("club")));
		assertNull(tree.find("book"));
	}

	// --- CardLoader.search ---

	@Test
	public void searchOrdersByTheFieldThatMatched() {
		RecordingContext context = new RecordingContext();
		// Installs the recording context as the global one, so the loader sees the saved cards.
		AppContext.setInstance(context);
		// "ma" matches a single tag, raw tags ("m;agic" reads "magic"), a later title word, a title start
		Card[] cards = { card(1, "Yak", "x;mall"), card(2, "Zed", "m;agic"), card(3, "Big Mart", "y"), card(4, "Market", "z"),
				card(5, "Maple", "maple") };
		context.saveEntities(cards);
		CardLoader loader = new CardLoader();
		// The last card is left out at first, so MA returns four cards; indexing it later makes it
		// findable.
		for (int i = 0; i < cards.length - 1; i++)
			CardLoader.indexAllFields(loader, cards[i]);
		// The ranking is the reverse of the card order: title start, later title word, raw tags,
		// then a single tag.
		assertEquals("Market, Big Mart, Zed, Yak", titles(loader.search("MA")));
		assertEquals(0, loader.search("zz").length);
		CardLoader.indexAllFields(loader, cards[4]);
		assertEquals(1, loader.search("maple").length);
	}

	// --- MobileOperations.getCardWidth ---

	@Test
	public void countRoundsUpToTwentiesFromEighty() {
		assertEquals(140, new MobileOperations(240, 320).getCardWidth());
		assertEquals(140, new MobileOperations(246, 320).getCardWidth());
	}

	@Test
	public void countRoundsUpToTensBelowEightyAndIsAtLeastForty() {
		assertEquals(60, new MobileOperations(100, 320).getCardWidth());
		assertEquals(40, new MobileOperations(50, 320).getCardWidth());
	}

	@Test
	public void countShrinksWhenTheCardWouldBeTooTallForTheScreen() {
		// A 100-pixel-tall screen lowers the width for 240 from 140 to 70.
		assertEquals(70, new MobileOperations(240, 100).getCardWidth());
	}

	private static Card priority(long id, int priority) {
		Card card = new Card(new EntityId(id));
		card.setPriority(priority);
		return card;
	}

	private static String priorities(Card[] cards) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < cards.length; i++)
			text.append(i == 0 ? "" : " ").append(cards[i] == null ? "null" : Integer.toString(cards[i].getPriority()));
		return text.toString();
	}

	private static String titles(Card[] cards) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < cards.length; i++)
			text.append(i == 0 ? "" : ", ").append(cards[i].getTitle());
		return text.toString();
	}

	/**
	 * Walks the chain from getHead through getNext and joins each item's id value.
	 */
	private static String ids(ItemList list) {
		StringBuffer text = new StringBuffer();
		for (ChainLink link = list.getHead(); link != null; link = link.getNext())
			text.append(text.length() == 0 ? "" : " ").append(link.item.id.getValue());
		return text.toString();
	}
}
