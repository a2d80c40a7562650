/*
 * Keeps a prefix-tree search index over cards and answers text searches against it. load swaps in
 * an empty tree and starts a CardLoaderThread; indexAllFields adds a card's title, raw tags and
 * each tag, each indexed from its start and from every later word start with separate weights.
 * search normalizes the query the same way, takes the entries found in the tree, shuffles them,
 * drops repeated card ids, sorts them with CardOrderComparator and resolves them to cards through
 * a hashtable cache shared with the comparator.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads cards in a background thread and keeps a search index over them.
 */
public final class CardLoader {

    /**
     * Created once when the class loads; the constructor stays public, so other instances are
     * possible.
     */
    private static final CardLoader instance = new CardLoader();
    private PrefixTree index = new PrefixTree();

    public CardLoader() {
    }

    public static CardLoader getInstance() {
        return instance;
    }

    public final void load(UserSession user) {
        // The old index is dropped before the thread starts, so a search from this point consults
        // the new, initially empty tree.
        this.index = new PrefixTree();
        System.gc();
        CardLoaderThread thread = new CardLoaderThread(this, user);
        thread.start();
    }

    /**
     * Example: "coffee shop" is indexed from position 0 with titleWeight and from position 7
     * ("shop") with keywordWeight; runs of spaces start only one word, and an empty normalized
     * string indexes nothing.
     */
    private void indexCard(String searchCards, Card card, int titleWeight,
            int keywordWeight) {
        if (searchCards != null && searchCards.length() > 0) {
            ArgumentChecks.checkNotNull(card, "card");
            EntityId id;
            // Cards without an id are not indexed at all.
            if ((id = card.getId()) != null) {
                String normalized = normalize(searchCards);
                // index the string from its start and from the start of
                // every following word
                boolean first = true;
                char last = ' ';
                int len = normalized.length();
                for (int i = 0; i < len; i++) {
                    char cur = normalized.charAt(i);
                    if (first) {
                        // index from the start of the string
                        addToIndex(normalized, 0, id, titleWeight);
                        first = false;
                    } else if (last == ' ' && cur != ' ') {
                        // index from the start of each following word
                        addToIndex(normalized, i, id, keywordWeight);
                    }
                    last = cur;
                }
            }
        }
    }

    /**
     * Null or empty text returns an empty array rather than null.
     */
    public final Card[] search(String text) {
        if (text == null) {
            return new Card[0];
        } else if (text.length() <= 0) {
            return new Card[0];
        }

        // look the normalized text up in the index
        String normalized = normalize(text);
        Hashtable loadedCards = new Hashtable();
        Vector cards = new Vector();
        ArgumentChecks.checkNotNull(cards, "cards");
        ArgumentChecks.checkNotNull(loadedCards, "loadedCards");
        ItemList matches;
        if ((matches = this.index.find(normalized)) != null) {
            if (matches.getSize() > 0) {
                IndexedId[] results;
                // toArray shuffles the entries, and removeDuplicates then keeps the first
                // remaining entry for each card id and nulls the others in place.
                removeDuplicates(results = toArray(matches), loadedCards);
                if (results != null && results.length > 1)
                    Sorter.sort(new CardOrderComparator(this, results,
                            loadedCards));
                if (results != null) {
                    // Null entries and ids that resolve to no card are skipped, so the result can
                    // be shorter than the match list.
                    collectCards(results, cards, loadedCards);
                }
            }
        }
        int size;
        Card[] vec = new Card[size = cards.size()];
        for (int i = 0; i < size; i++)
            vec[i] = (Card) cards.elementAt(i);
        return vec;
    }

    /**
     * An entry is dropped when its id is already in loadedCards or appeared earlier in the array;
     * the array keeps its length, with dropped slots set to null.
     */
    private static void removeDuplicates(IndexedId[] matches,
            Hashtable loadedCards) {
        if (matches == null) {
            return;
        }
        int len;
        if ((len = matches.length) <= 0) {
            return;
        }
        Hashtable visitedCards = new Hashtable();
        for (int i = 0; i < len; i++) {
            IndexedId entry;
            if ((entry = matches[i]) != null && entry.id != null) {
                boolean hit = false;
                if (!(hit = containsCard(entry.id, loadedCards))) {
                    hit = containsCard(entry.id, visitedCards);
                }
                if (hit) {
                    // card already seen, drop the entry
                    matches[i] = null;
                } else {
                    visitedCards.put(entry.id, entry.id);
                }
            }
        }
    }

    private static boolean containsCard(EntityId id, Hashtable cards) {
        if (cards != null) {
            if (cards.containsKey(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks in the cache first and falls back to Card.getById, caching only non-null results;
     * returns null when neither finds the card, and the hashtable must not be null.
     */
    private static Card findCard(EntityId id, Hashtable cards) {
        Card card;
        if ((card = (Card) cards.get(id)) == null
                && (card = Card.getById(id)) != null) {
            cards.put(id, card);
        }
        return card;
    }

    private static void collectCards(IndexedId[] matches, Vector cards,
            Hashtable loadedCards) {
        if (matches == null) {
            return;
        }
        for (int i = 0; i < matches.length; i++) {
            IndexedId entry;
            EntityId id;
            Card card;
            if ((entry = matches[i]) != null) {
                if (entry.id != null) {
                    if ((card = findCard(id = entry.id, loadedCards)) != null) {
                        cards.addElement(card);
                    }
                }
            }
        }
    }

    /**
     * Fills an array sized by getSize by walking the links from the head, then reorders it with
     * ShuffleOrder when it has more than one entry; an empty or null list gives null.
     */
    private IndexedId[] toArray(ItemList matches) {
        if (matches != null && matches.getSize() > 0) {
            IndexedId[] cards = new IndexedId[matches.getSize()];
            int i = 0;
            ChainLink next = matches.getHead();
            while (next != null) {
                IndexedId entry = next.item;
                cards[i++] = entry;
                next = next.getNext();
            }
            if (cards.length > 1) {
                Sorter.sort(new ShuffleOrder(this, cards));
            }
            return cards;
        }
        return null;
    }

    /**
     * Trims, lowercases, maps each accented letter to the plain letter at the same position in the
     * second string, then keeps only spaces, digits and a to z. Example: "Café-Bar" becomes
     * "café-bar", then "cafe-bar", then "cafebar".
     */
    private static String normalize(String str) {
        String normalized = str.trim();
        if (normalized != null) {
            normalized = normalized.toLowerCase();

            String normalKey = "àèìòùáéíóúýâêîôûŷŶãõñäëïöüÿŸåçőŐűŰ";
            String normalPairing = "aeiouaeiouyaeiouyyaonaeiouyyacoouu";
            StringBuffer tmpStr = new StringBuffer();
            int len = normalized.length();
            for (int i = 0; i < len; i++) {
                char c = normalized.charAt(i);
                int norm;
                if ((norm = normalKey.indexOf(c)) >= 0) {
                    tmpStr.append(normalPairing.charAt(norm));
                } else {
                    tmpStr.append(c);
                }
            }
            normalized = tmpStr.toString();
        }
        // keep only spaces, digits and lowercase letters
        StringBuffer builder = new StringBuffer();
        int len = normalized.length();
        for (int k = 0; k < len; k++) {
            char c = normalized.charAt(k);
            if (c == ' '
                    || ((c >= '0') && (c <= '9'))
                    || ((c >= 'a') && (c <= 'z'))) {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * Wraps the id and weight in a new IndexedId and inserts the key from startIndex; a null id
     * adds nothing.
     */
    private void addToIndex(String key, int startIndex, EntityId id,
            int fieldPriority) {
        if (id != null) {
            IndexedId entry = new IndexedId(id, fieldPriority);
            index.insert(key, startIndex, entry);
        }
    }

    /**
     * Package-level access to findCard, with the same cache behaviour.
     */
    static Card lookupCard(EntityId id, Hashtable visitedCards) {
        return findCard(id, visitedCards);
    }

    /**
     * The weight pairs are 0 and 1 for the title, 2 and 3 for raw tags, and 4 and 5 for each tag;
     * the first of each pair applies at the string start, the second at later words. A null card
     * or null tag array is skipped.
     */
    static void indexAllFields(CardLoader cardLoader, Card card) {
        if (card != null) {
            // Index title.
            cardLoader.indexCard(card.getTitle(), card, 0, 1);
            // Index raw tags.
            cardLoader.indexCard(card.getRawTags(), card, 2, 3);

            // Index individual tags.
            String[] titleWords;
            if ((titleWords = card.getTags()) != null) {
                for (String word : titleWords) {
                    cardLoader.indexCard(word, card, 4, 5);
                }
            }
        }
    }
}
