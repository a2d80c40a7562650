package unnamed;

/**************************************************************************************************************
 * class PrefixTree
 **************************************************************************************************************
 * A prefix tree that maps strings to the items indexed under them 
 **************************************************************************************************************/

public final class PrefixTree
{
    /**
     * Nodes added later are attached to the shared instance, while root belongs to this tree.
     */
    private final TrieNode root = new TrieNode(this);
    private static final PrefixTree instance = new PrefixTree();

    /**
     * Inserts the items into the prefix tree queue for further tree operations
     * 
     * @param pathString
     *            - the string under which the item is indexed
     * @param offset
     *            - the starting position for the insert operation
     * @param item
     *            - the item to index
     */
    public final void insert(String pathString, int offset, IndexedId item)
    {
        if (item == null)
        {
            return;
        }
        if (pathString == null)
        {
            return;
        }
        // Null or empty paths and null items are ignored without an error.
        if (pathString.length() <= 0)
        {
            return;
        }
        TrieNode pathEntity = root;
        boolean isInitialNode = true;
        // Checks that offset is not negative.
        ArgumentChecks.checkRange(offset, 0, Integer.MAX_VALUE, "offset");
        int pathSize = pathString.length();
        int i = offset;
        do
        {
            if (i >= pathSize || pathEntity == null)
            {
                break;
            }

            String pendingText = TrieNode.getPendingText(pathEntity);
            if (pendingText != null)
            {
                // Compares the text from one position back with this node's pending text, and on a
                // match only adds the item here.
                String path = pathString.substring(i - 1);
                if (pendingText.equals(path))
                {
                    TrieNode.addCardTo(pathEntity, item);
                    return;
                }
            }

            TrieNode nTrie = TrieNode.getChild(pathEntity, pathString.charAt(i), false);
            // The root never collects items; every node passed after it does.
            if (isInitialNode)
            {
                isInitialNode = false;
            }
            else
            {
                TrieNode.addCardTo(pathEntity, item);
            }

            if (nTrie == null)
            {
                // The new child holds the rest of the path as pending text and receives the item.
                TrieNode newNode = createNode(pathEntity, pathString, i);
                if (newNode != null)
                {
                    TrieNode.addCardTo(newNode, item);
                }
                return;
            }

            /**
             * On the last character, split off the pending text of the result
             * node into a child node when it continues the path, then add the
             * item to the result node
             */
            if (i == pathSize - 1)
            {

                pendingText = TrieNode.getPendingText(nTrie);
                // Moves the pending text down one level so the path's last character can own its
                // own item list.
                if (pendingText != null && pendingText.length() >= 2)
                {
                    String subSequence = pathString.substring(i);
                    if (pendingText.startsWith(subSequence))
                    {
                        ItemList cards = TrieNode.getCards(nTrie);
                        addSuffixValue(nTrie, pendingText, 1, cards);
                        TrieNode.setPendingText(nTrie, null);
                    }
                }
                TrieNode.addCardTo(nTrie, item);
            }
            pathEntity = nTrie;
            i++;
        } while (true);
    }

    /**
     * Returns a card list from the lowest level item of the tree
     * 
     * @param partialPrefix
     *            - the search string (partial or full)
     * @return ItemList, null if there is no match
     */
    public final ItemList find(String partialPrefix)
    {
        if (partialPrefix == null)
        {
            return null;
        }

        int prefixSize = partialPrefix.length();
        if (prefixSize <= 0)
        {
            return null;
        }

        ItemList result = null;
        // Only the search text is lowercased here; insert stores pending text lowercased but looks
        // up child characters as given.
        partialPrefix = partialPrefix.toLowerCase();

        TrieNode node = root;
        for (int loopCount = 0; loopCount < prefixSize;)
        {
            TrieNode child = TrieNode.getChild(node, partialPrefix.charAt(loopCount), true);
            if (child != null)
            {
                if (TrieNode.getPendingText(child) != null)
                {

                    // A node with pending text ends the walk; it matches only when the pending
                    // text starts with the rest of the query.
                    if (TrieNode.getPendingText(child).startsWith(partialPrefix.substring(loopCount)))
                    {
                        result = TrieNode.getCards(child);
                    }
                    break;
                }

                if (loopCount == prefixSize - 1)
                {
                    result = TrieNode.getCards(child);
                    break;
                }
                node = child;
            }
            else
            {
                break;
            }

            loopCount++;
        }

        return result;
    }

    /**
     * Adds a suffix value to the current trie node entity, giving the new
     * node the supplied card list
     * 
     * @param node
     *            - the current trie in the current search level
     * @param pendingText
     *            - the suffix to be used to build the tree
     * @param cards
     *            - a list of cards associated with the pending text
     */
    private static void addSuffixValue(TrieNode node, String pendingText, int i, ItemList cards)
    {
        TrieNode newNode = createNode(node, pendingText, i);
        if (newNode != null)
        {
            newNode.addCards(cards);
        }
    }

    /**
     * Creates a child node for the character at the given index, holding the
     * rest of the string in lower case as pending text
     * 
     * @param node
     *            - the parent node
     * @param pendingText
     *            - the original search string
     * @param currentStringIndex
     *            - the index of the child's character
     * @return the new node, null if the index is past the end of the string
     */
    private static TrieNode createNode(TrieNode node, String pendingText, final int currentStringIndex)
    {
        TrieNode result = null;
        // An index at or past the end creates nothing and returns null.
        if (currentStringIndex >= pendingText.length())
        {
            return result;
        }

        char activeChar = pendingText.charAt(currentStringIndex);
        TrieNode childNode = new TrieNode(instance);

        node.setChild(activeChar, childNode);
        String text = pendingText.substring(currentStringIndex).toLowerCase();
        TrieNode.setPendingText(childNode, text);

        return childNode;
    }

    /**
     * Ignores the index argument and always splits at position 1.
     */
    static void addValue(TrieNode node, String pendingText, int i, ItemList cards)
    {
        addSuffixValue(node, pendingText, 1, cards);
    }
}
