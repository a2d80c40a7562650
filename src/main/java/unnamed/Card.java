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

    private int x;
    private int y;
    private int startX;
    private int startY;
    private int targetX;
    private int targetY;
    private long moveStartTime;
    private boolean moving = false;

    private int priority;
    private Double scale = null;
    private Double score = null;
    private int captionPosition = 0;
    
    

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
                if (id.getValue() == -1)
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
     * Sets the position of the card on the screen (its centre)
     */
    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Gets the x position of the card
     */
    public final int getX()
    {
        return x;
    }

    /**
     * Gets the y position of the card
     */
    public final int getY()
    {
        return y;
    }

    /**
     * Gets the x position the card moves to
     */
    public final int getTargetX()
    {
        return targetX;
    }

    /**
     * Gets the y position the card moves to
     */
    public final int getTargetY()
    {
        return targetY;
    }

    /**
     * Gets the x position the card moves from
     */
    public final int getStartX()
    {
        return startX;
    }

    /**
     * Gets the y position the card moves from
     */
    public final int getStartY()
    {
        return startY;
    }

    /**
     * Gets the time the card started to move
     */
    public final long getMoveStartTime()
    {
        return moveStartTime;
    }

    /**
     * Sets the moving state of the card
     */
    public final void setMoving(boolean moving)
    {
        this.moving = moving;
    }

    /**
     * Gets the moving state of the card
     */
    public final boolean isMoving()
    {
        return moving;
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
     * Sets the scale the card is drawn at
     */
    public final void setScale(Double newScale)
    {
        scale = newScale;

    }

    /**
     * Returns the scale the card is drawn at
     */
    public final Double getScale()
    {
        return scale;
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
    public static void sortCardsByPriority(Card[] cards)
    {
        // Mode 1 sorts by ascending priority, and null cards come first.
        sortCardsByMode(cards, (byte) 1);
    }

    /**
     * Sorts the given cards in place by title, ignoring case.
     */
    public static void sortCardsByTitle(Card[] cards)
    {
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
    * Starts a move from the current position to the given one: records the start position, the
    * target and the current time, and marks the card moving.
    */
    public final void moveTo(int x, int y)
    {
        // Copies the current position before recording the target, so the start values are the
        // ones from before this call.
        this.startX = this.x;
        this.startY = this.y;
        this.moveStartTime = System.currentTimeMillis();
        this.targetX = x;
        this.targetY = y;
        this.moving = true;
    }
    

    
    

    /**
     * Returns the id of the given card, null if the card is null
     * @param card
     * @return EntityId
     */
    public static EntityId getIdOf(Card card)
    {
        EntityId result = null;
        if (card != null)
        {
            result = card.getId();
        }
        return result;
    }
    
    

    /**
     * Sets where the caption is drawn
     * @param position - 0 below the image, 1 above it, 2 to its right
     */
    public final void setCaptionPosition(int position)
    {
        captionPosition = position;
    }

    /**
     * Gets where the caption is drawn
     * @return int - the caption position of the card
     */
    public final int getCaptionPosition()
    {
        return captionPosition;
    }
    
   
}
