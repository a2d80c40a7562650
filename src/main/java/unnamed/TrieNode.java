package unnamed;

import java.util.Hashtable;

/**
 * Single node of the trie-based search index. Children are keyed by
 * lowercase character.
 */
final class TrieNode {
	private final Hashtable children = new Hashtable();
	/**
	 * We'll keep here temporarily the full text of the keyword that will be
	 * indexed, before we know whether it ends here.
	 */
	private String pendingText = null;
	/**
	 * Index entries stored at this node.
	 */
	private ItemList cards = null;
	
	/**
	 * The byte argument is ignored; both constructors leave the node empty.
	 */
	private TrieNode(PrefixTree parent, byte unused) {
	}

	TrieNode(PrefixTree parent) {
		this(parent, (byte) 0);
	}

	/**
	 * A null list is ignored; null items inside it are skipped by addCard, and duplicates are
	 * added again.
	 */
	public final void addCards(ItemList itemlist) {
		if (itemlist != null) {
			ChainLink next = itemlist.getHead();
			while (next != null) {
				addCard(next.item);
				next = next.getNext();
			}
		}
	}
	
	private void addCard(IndexedId item) {
		if (item != null) {
			if (cards == null) {
				// create new list
				cards = new ItemList();
			}
			// store card
			cards.add(item);
		}
	}
	
	// adds child
	public final void setChild(char key, TrieNode child) {
		if (child != null) {
			// create char object and store value in Hashtable
			key = Character.toLowerCase(key);
			// Keys are lowercased on store and on lookup, so 'A' and 'a' reach the same child.
			children.put(new Character(key), child);
		}
	}

	/**
	 * Returns the node corresponding to a character
	 */
	static TrieNode getChild(TrieNode n, char key, boolean lookAhead) {
		// create char object and lookup value in Hashtable
		key = Character.toLowerCase(key);
		
		// Pending text is flushed into the trie only when walking on, not on a look-ahead; text of
		// one character is dropped, and the pending text is cleared either way.
		if (!lookAhead && n.pendingText != null) {
			// we're going to walk past the current node, so we need to add any
			// pending text just before that happens, although text shorter
			// than 2 characters is dropped
			if (n.pendingText.length() >= 2) {
				PrefixTree.addValue(n, n.pendingText, 1, n.cards);
			}

			// clear pending text
			n.pendingText = null;
		}

		// search for child with that key
		return (TrieNode) n.children.get(new Character(key));
	}

	static String getPendingText(TrieNode n) {
		return n.pendingText;
	}

	static ItemList getCards(TrieNode n) {
		return n.cards;
	}

	static void addCardTo(TrieNode n, IndexedId item) {
		n.addCard(item);
	}

	static void setPendingText(TrieNode n, String text) {
		n.pendingText = text;
	}
}
