package unnamed;

import javax.microedition.lcdui.Image;

/**************************************************************************************************************
 * class Card
 **************************************************************************************************************
 * Generic entity object for a universal key based card object 
 **************************************************************************************************************/

public final class Card extends Entity
{

    /**
     * Sentinel card with the smallest long id; the comparator receives it but does not use it.
     */
    private static final Card nullCard = new Card(new EntityId(Long.MIN_VALUE));

    private int width;
    private int height;
    private int savedWidth;
    private int savedHeight;
    private int imageWidth;
    private int imageHeight;
    private long lastModified;
    private boolean active = false;

    private int priority;
    private Double rating = null;
    private Double score = null;
    private int sortIndex = 0;
    
    

    /**
     * Initializes the card entity based on the given EntityId
     */
    public Card(EntityId id)
    {
        super(CardField.ENTITY_TYPE, CardField.FIRST_SCHEMA, CardField.getRegistry(), id);

    }

    /**
     * Retrieves the card entity based on the given EntityId
     */
    public static Card getById(EntityId id)
    {
        Card output = null;
        try
        {
            output = (Card) AppContext.getInstance().findEntity(CardField.ENTITY_TYPE, id);
        }
        catch (ClassCastException exception)
        {
        }
        return output;
    }

   
    /**
     * Getters for all of the database fields
     */
    public final String getNumber()
    {
        return (String) getField(CardField.NUMBER);
    }

    /**
     * Getters for all of the database fields
     */
    public final String getSubtitle()
    {
        return (String) getField(CardField.SUBTITLE);
    }

    /**
     * Getters for all of the database fields
     */
    public final String getTitle()
    {
        return (String) getField(CardField.TITLE);
    }

    /**
     * Getters for all of the database fields
     */
    public final String getRawTags()
    {
        return (String) getField(CardField.RAW_TAGS);
    }

    /**
     * Getters for all of the database fields
     */
    public final String getExpiration()
    {

        return (String) getField(CardField.EXPIRATION);
    }
    
    
    

    
    
    /**
     * Getters for all of the database fields
     */
    public final String[] getTags()
    {
        String[] result;
        String tags = (String) getField(CardField.TAGS);
        if (tags == null)
        {
            result = new String[0];

        }
        else
        {
            // A null result from the split becomes an empty array, so callers always get an array.
            String[] values = ScreenMetrics.split(tags, ";");
            if (values == null)
            {
                result = new String[0];

            }
            else
            {
                result = values;
            }
        }

        return result;
    }
    
    

    
    

    /**
     * Getters for all of the database fields
     */
    public final Image getThumbnail()
    {
        ImageEntity thumbnail = (ImageEntity) getReference(CardField.THUMBNAIL, EntityType.IMAGE_ENTITY);
        Image thumbnailImage = null;
        if (thumbnail != null)
        {
            thumbnailImage = thumbnail.getImage();
        }
        return thumbnailImage;
    }

    /**
     * Getters for all of the database fields
     */
    public final Image getImage()
    {
        BarcodeImageEntity image = (BarcodeImageEntity) getReference(CardField.IMAGE, EntityType.BARCODE_IMAGE_ENTITY);
        Image imageH = null;
        if (image != null)
        {
            imageH = image.getImage();
        }

        return imageH;
    }

    /**
     * Returns true if the referenced image entity has the id -1
     */
    public final boolean hasPlaceholderImage()
    {
        boolean result = false;
        BarcodeImageEntity image = (BarcodeImageEntity) getReference(CardField.IMAGE, EntityType.BARCODE_IMAGE_ENTITY);
        if (image != null)
        {
            EntityId id = image.getId();
            if (id != null)
            {
                long value = id.getValue();
                // The comparison widens -1 back to a long, so only an id value of exactly -1
                // counts as a placeholder.
                if (value == Long.valueOf(-1).intValue())
                {
                    result = true;
                }
            }
        }

        return result;
    }
    
    
    
    

    /**
     * Getters for all of the database fields
     */
    public final String[][] getAttributes()
    {

        String[][] output;

        String attributes = (String) getField(CardField.ATTRIBUTES);

        if (attributes == null)
        {
            // An empty pair array when the field is unset, never null.
            output = new String[0][2];

        }
        else
        {
            output = ScreenMetrics.splitPairs(attributes, ";|,.'|;", "=,.'=");
        }

        return output;
    }

    /**
     * Getters for all of the database fields
     */
    public final String[][] getExtraAttributes()
    {

        String[][] output;

        String extraAttributes = (String) getField(CardField.EXTRA_ATTRIBUTES);
        if (extraAttributes == null)
        {
            output = new String[0][2];

        }
        else
        {
            output = ScreenMetrics.splitPairs(extraAttributes, ";|,.'|;", "=,.'=");
        }

        return output;
    }

    /**
     * Sets the width and height dimensions of the card
     */
    public final void setDimensions(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the width of the card
     */
    public final int getWidth()
    {
        return width;
    }

    /**
     * Gets the height of the card
     */
    public final int getHeight()
    {
        return height;
    }

    /**
     * Gets the image width of the card
     */
    public final int getImageWidth()
    {
        return imageWidth;
    }

    /**
     * Gets the image height of the card
     */
    public final int getImageHeight()
    {
        return imageHeight;
    }

    /**
     * Gets the last saved width of the card
     */
    public final int getSavedWidth()
    {
        return savedWidth;
    }

    /**
     * Gets the last saved height of the card
     */
    public final int getSavedHeight()
    {
        return savedHeight;
    }

    /**
     * Gets the last modified time of the card
     */
    public final long getLastModified()
    {
        return lastModified;
    }

    /**
     * Sets the active state of the card
     */
    public final void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Gets the active state of the card
     */
    public final boolean isActive()
    {
        return active;
    }
    
    
    
    

    /**
     * Sets the priority used when sorting cards by priority.
     *
     * @param priority - integer value which can be used for sorting results
     */
    public final void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * Gets the priority applied to the card
     */
    public final int getPriority()
    {
        return priority;
    }
    
    

    /**
     * Sets the rating of the card
     */
    public final void setRating(Double newRating)
    {
        rating = newRating;

    }

    /**
     * Returns the rating of the card
     */
    public final Double getRating()
    {
        return rating;
    }
    
    
    

    /**
     * Clears the score
     */
    public final void clearScore(Double newScore)
    {
        // The argument is ignored; the score is always set to null.
        score = null;
    }
    
    
    /**
     * Sorts the given cards in place by priority.
     */
    public static void sortCards(Card[] cards)
    {
        // Mode 1 sorts by ascending priority, and null cards come first.
        sortCardsByMode(cards, (byte) 1);
    }

    /**
     * Sorts the given cards in place by title, ignoring case.
     */
    public static void sortCardsReversed(Card[] cards)
    {
        // Despite the name, this is an ascending title sort and does not reverse anything.
        sortCardsByMode(cards, (byte) 0);
    }

    /**
     * Sorts the cards in place with the given mode: 1 sorts by priority, any other
     * value by title. Null arrays and arrays of fewer than two cards are left as they are.
     *
     * @param cards - the cards to sort
     * @param sortMode - the sort mode
     */
    private static void sortCardsByMode(Card[] cards, byte sortMode)

    {
        if (cards == null)
        {
            return;
        }

        int size = cards.length;

        if (size <= 1)
        {
            return;
        }

        Sorter.sort(new CardComparator(nullCard, cards, sortMode));
    }

    /**
     * Returns true if card 1 comes before card 2 by title, ignoring case. Null cards
     * and null titles are placed last.
     */
    public static boolean isTitleBefore(Card card1, Card card2)
    {
        if (card1 == null)
        {
            return false;
        }
        else if (card2 == null)
        {
            return true;
        }
        String string1 = card1.getTitle();
        if (string1 == null)
        {
            return false;
        }
        String string2 = card2.getTitle();
        if (string2 == null)
        {
            return true;
        }
        // Lowercasing first makes "apple" come before "Banana".
        if (string1.toLowerCase().compareTo(string2.toLowerCase()) < 0)
        {
            return true;
        }

        return false;
    }
    
    
    

    /**
    * Saves the current dimensions, records the image size and the current time,
    * and marks the card active.
    */
    public final void recordSize(int width, int height)
    {
        // Copies the current dimensions before recording the new image size, so the saved values
        // are the ones from before this call.
        this.savedWidth = this.width;
        this.savedHeight = this.height;
        this.lastModified = System.currentTimeMillis();
        this.imageWidth = width;
        this.imageHeight = height;
        this.active = true;
    }
    

    
    

    /**
     * Returns the id of the given card, null if the card is null
     * @param card
     * @return EntityId
     */
    public static EntityId getUserIdOf(Card card)
    {
        EntityId result = null;
        if (card != null)
        {
            // Returns the card's own id, which is not a user id.
            result = card.getId();
        }
        return result;
    }
    
    

    /**
     * Set Index
     * @param index
     */
    public final void setSortIndex(int index)
    {
        sortIndex = index;
    }

    /**
     * Gets card index
     * @return int - the sort index for the card
     */
    public final int getSortIndex()
    {
        return sortIndex;
    }
    
   
}
