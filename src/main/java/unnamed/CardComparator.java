/*
 * Adapts an array of cards to the Sortable interface so a sorting routine can reorder it in place:
 * isBefore compares the cards at two positions by the chosen mode and swap exchanges them in the
 * caller's array.
 */
package unnamed;

/**************************************************************************************************************
 * class CardComparator
 **************************************************************************************************************
 * An sorting implementation for card entities 
 **************************************************************************************************************/

final class CardComparator implements Sortable
{
    private final Card[] cards;
    /**
     * Mode 1 orders by priority; any other value orders by title through Card.isTitleBefore.
     */
    private final byte sortMode;

    public CardComparator(Card nullCard, Card[] cards, byte sortMode)
    {
        // Kept by reference, so each swap reorders the array the caller passed in.
        this.cards = cards;
        this.sortMode = sortMode;
    }

    public final boolean isSortable()
    {
        return this.cards != null;
    }

    public final int getSize()
    {
        return this.cards.length;
    }

    public final boolean isBefore(int first, int second)
    {
        
    	
        boolean result = false;
        switch (sortMode)
        {
        default:
            result = Card.isTitleBefore(cards[first], cards[second]);
            break;

        // A null card counts as before any non-null card and a non-null card is never before a
        // null one, so in this mode nulls gather at the front, the reverse of title mode.
        case 1:
            if (cards[first] == null)
            {
                result = cards[second] != null;
            }
            else if (cards[second] == null)
            {
                result = false;
            }
            else
            {
                // Strict less-than, so equal priorities, e.g. 3 and 3, give false in both
                // directions.
                result = cards[first].getPriority() < cards[second].getPriority();
            }
            break;
        }

        return result;
    }

    public final void swap(int first, int second)
    {
        Card tmpHolder = cards[first];
        cards[first] = cards[second];
        cards[second] = tmpHolder;
    }
}
