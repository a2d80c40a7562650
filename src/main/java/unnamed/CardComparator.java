package unnamed;

/**************************************************************************************************************
 * class CardComparator
 **************************************************************************************************************
 * An sorting implementation for card entities 
 **************************************************************************************************************/

final class CardComparator implements Grid
{
    private final Card[] cards;
    private final byte sortMode;

    /**
     * The nullCard argument is never stored; only the array and the mode affect ordering.
     */
    public CardComparator(Card nullCard, Card[] cards, byte sortMode)
    {
        this.cards = cards;
        this.sortMode = sortMode;
    }

    public final boolean isFull()
    {
        return this.cards != null;
    }

    public final int getSize()
    {
        return this.cards.length;
    }

    /**
     * Returns true when the element at the first index belongs before the one at the second index.
     * Mode 1 orders by ascending priority and puts null cards first, and every other mode orders
     * by title.
     */
    public final boolean isSet(int offsetString, int charCount)
    {
        
    	
        boolean result = false;
        switch (sortMode)
        {
        default:
            result = Card.isTitleBefore(cards[offsetString], cards[charCount]);
            break;

        case 1:
            if (cards[offsetString] == null)
            {
                result = cards[charCount] != null;
            }
            else if (cards[charCount] == null)
            {
                result = false;
            }
            else
            {
                result = cards[offsetString].getPriority() < cards[charCount].getPriority();
            }
            break;
        }

        return result;
    }

    /**
     * Swaps in place, so sorting reorders the array the caller passed in.
     */
    public final void setAt(int charCount, int tPos)
    {
        Card tmpHolder = cards[charCount];
        cards[charCount] = cards[tPos];
        cards[tPos] = tmpHolder;
    }
}
