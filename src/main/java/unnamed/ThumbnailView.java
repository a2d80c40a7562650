package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One of card views that shows a list of cards and keeps the current card in the middle of the screen.
 * 
 */
public final class ThumbnailView extends CardView {

    /**
     * Additional gap used when placing cards outside the screen.
     */
    private int offscreenGap = (layout.screenWidth / 10);

    /**
     * Width of one of the three card slots.
     */
    private final int cardWidth;

    /**
     * This is the baseline y-position of the image.
     */
    private final int baseY;

    /**
     * Image size scaled down for the side cards.
     */
    private final int cardHeight;

    /**
     * Height and image offset of the side cards.
     */
    private final int sideHeight, sideOffset;

    /**
     * Swiping left/right interactive.
     */
    private boolean swipeLeft = false, swipeRight = false;

    /**
     * Whether it's the first layout for this carousel; the first layout places the cards directly
     * instead of animating them.
     */
    private boolean firstLayout = true;

    /**
     * Fails on an empty list, then starts on the last card viewed by the current user if that card
     * is still in the list, else on the first card.
     */
    public ThumbnailView(int theScreenWidth, int theScreenHeight, Card[] cardList, MainCanvas cardsFormToUse) {
        super(theScreenWidth, theScreenHeight, cardList, cardsFormToUse);
        int len = cardList.length;
        // At least one card is required, so current always indexes a real card.
        ArgumentChecks.checkRange(len, 1, Integer.MAX_VALUE, "cardsLength");

        // calculate statics
        cardWidth = (layout.screenWidth - (2 * margin)) / 3;
        // Side cards use 60% of the full image size; the same 0.6 is the scale given to
        // non-current cards.
        cardHeight = (int) (imageSize * 0.6);
        // With thumbSize 100, side cards are 60 high and shifted by -30, which places their centre
        // exactly on baseY.
        sideHeight = (int) (thumbSize * 0.6);
        sideOffset = (int) (thumbSize * -0.3);
        // Baseline sits above the thumbnail, the spacing, the scale and one font line, measured up
        // from the bottom of the screen.
        baseY = theScreenHeight - thumbSize - spacing - scale - font.getHeight();

        // get last card idx
        int idx = -1;
        // With no logged-in user, idx stays -1 and the carousel starts at card 0.
        UserSession user = MobileOperations.getInstance().getCurrentUser();
        if (user != null) {

            // now restore the last card that was displayed before, if it is still in the list
            EntityId lastViewedCardId = UserSession.getLastViewedCardId();
            if (lastViewedCardId != null) {

                int size = cards.length;
                for (int i = 0; i < size; i++) {
                    if (lastViewedCardId.equals(Card.getIdOf(cards[i]))) {
                        idx = i;
                        break;
                    }
                }
            }
        }
        // The last viewed card is restored only if it is still in the list; otherwise the carousel
        // starts at the first card.
        if (idx >= 0 && idx < len) {
            // set index
            this.current = idx;
        } else {
            this.current = 0;
        }

        // mode only takes 0 or 1, because handleSelect wraps UP and DOWN inside that range.
        mode = 1;
    }

    /**
     * Large images are loaded at the full imageSize width and small ones at the 60% side width.
     * The small set uses wider ranges (near 8, ahead 12 against 2 and 5), so many more side images
     * are held than full-size ones.
     */
    protected final TemplateFormatter createLoader() {
        // initialize and return
        TemplateFormatter loader = new TemplateFormatter(this);
        loader.keepRange = 4;
        loader.largeImages = new EntitySerializer(this);
        loader.largeImages.imageWidth = imageSize;   // image width
        loader.largeImages.behindCost = 400;
        loader.largeImages.nearRange = 2;
        loader.largeImages.extraRange = 1;
        loader.largeImages.aheadCost = 500;
        loader.largeImages.aheadRange = 5;
        // styles  
        loader.smallImages = new EntitySerializer(this);
        loader.smallImages.imageWidth = cardHeight;
        loader.smallImages.behindCost = 500;
        loader.smallImages.nearRange = 8;
        loader.smallImages.extraRange = 2;
        loader.smallImages.aheadCost = 1000;
        loader.smallImages.aheadRange = 12;
        return loader;
    }

    /**
     * Order sets the stacking: the title bar is drawn over the cards and the arrows over both.
     */
    public final void paintContent(Graphics g) {
        // paint background
        paintBackground(g);

        // render cards
        paintCards(g, false);

        // paint title bar
        drawTitleBar(g, layout.rowHeight);

        // Paint the swipe hints if there is more than one card
        if (cards.length > 1) {

            int centerX = layout.screenWidth / 2;
            // Arrows sit two thirds of a thumbnail below the baseline; offsetX is negative, so the
            // arrows are pushed outward from the centre image by 1/25 of its size.
            int y = baseY + ((thumbSize << 1) / 3);
            int offsetX = -imageSize / 25;
            boolean cardMoving = false;
            Card card;
            if ((card = cards[current]) != null) {
                cardMoving = card.isMoving();
            }

            // Draw swipe marks.
            Image leftImage = com.cardmobili.mobile.midlet.Resources.leftArrow;
            Image rightImage = com.cardmobili.mobile.midlet.Resources.rightArrow;
            // Pressed arrows show only while the current card is moving; swipeRight lights the
            // left arrow, as it is set by a LEFT key.
            if (cardMoving) {
                if (swipeRight)
                    leftImage = com.cardmobili.mobile.midlet.Resources.leftArrowPressed;
                if (swipeLeft)
                    rightImage = com.cardmobili.mobile.midlet.Resources.rightArrowPressed;
            }
            // With screenWidth 240 and imageSize 100, offsetX is -4, so the left arrow's right
            // edge is at 74 and the right arrow's left edge is at 166.
            g.drawImage(leftImage, centerX - (imageSize / 2) - offsetX,
                    y, Graphics.RIGHT | Graphics.VCENTER);

            g.drawImage(rightImage, centerX + (imageSize / 2) + offsetX,
                    y, Graphics.LEFT | Graphics.VCENTER);
        }

    }

    /**
     * Does nothing unless there are at least two cards. Moving cards are stepped toward their
     * targets by elapsed time. The current card always leaves this call with no scale and priority
     * 1, moving or not.
     */
    private void updateCardPositions() {
        // Milliseconds; e.g. 250 ms after the move start gives a progress of 0.25.
        long now = (new Date()).getTime();

        if (cards != null && cards.length > 1) {
            for (int i = 0; i < cards.length; i++) {
                Card card;
                // show animation when interactive
                if ((card = cards[i]) != null && card.isMoving()) {
                    // Elapsed time in seconds since the card last changed, used as the
                    // interpolation progress.
                    double currentState = (double) (now - (card.getMoveStartTime())) / 1E3;
                    int renderWidth = interpolate(
                            card.getStartX(),
                            card.getTargetX(),
                            currentState);
                    int renderHeight = interpolate(
                            card.getStartY(),
                            card.getTargetY(),
                            currentState);
                    // A second interpolation moves the position halfway again toward the target,
                    // so each call closes the remaining gap further.
                    double END_STATE_OF_SCALE_TRANSITION = 0.5;
                    card.setPosition(
                            interpolate(renderWidth,
                                    card.getTargetX(),
                                    END_STATE_OF_SCALE_TRANSITION),
                            interpolate(renderHeight,
                                    card.getTargetY(),
                                    END_STATE_OF_SCALE_TRANSITION));
                }

                // set the current card to have the top priority
                if (i == current && card != null) {
                    card.setScale(null);
                    card.setPriority(1);
                }
            }
        }
    }

    /**
     * Fills at most three slots around the current card and parks every other card off screen.
     * Example: 5 cards with current 0 gives first 4, so slots hold cards 4, 0, 1; hidden i 3 and 4
     * (cards 2 and 3) go right and left.
     */
    public final void layoutCards(boolean animate) {
        // exit when no cards to display
        int cardCount = cards.length;
        // An empty list must return here, because the index arithmetic below takes modulo
        // cardCount.
        if (cardCount <= 0)
            return;

        // calculate total cards to display
        int total = (cardCount > 3 ? 3 : cardCount);
        // calculate first card to display (the one just before the center)
        int first = 0;
        if (hasCurrentCard()) {
            // Adding the card count before the modulo keeps the index non-negative when current is
            // near 0.
            first = (current - (total / 2) + cardCount) % cardCount;
        }

        // iterate through cards
        for (int i = 0; i < cardCount; i++) {
            // calculate index
            int index = (first + i) % cardCount;

            // Hidden cards are given scale 0.6 and a negative priority so they sort below the
            // visible ones.
            if (i >= total) {
                // card outside the visible slots, placed left or right of the screen
                Card card = cards[index];
                boolean animated = MainCanvas.animationsEnabled;

                // the card right next to the visible slots stays closer to the screen edge
                boolean edgeCard = false;
                // The first and last hidden cards are the neighbours of the visible slots and stay
                // 2*offscreenGap nearer the screen than the others.
                if (animated && (i == total || i == cards.length - 1)) {
                    edgeCard = true;
                }
                // The first half of the hidden cards wait right of the screen and the rest wait
                // left; e.g. 7 cards, 3 shown: i 3 to 4 right, 5 to 6 left.
                boolean nextCard = (i < cards.length - (cards.length - total) / 2);

                // initialize position and set its properties
                CardPosition pos = new CardPosition(this);
                if (nextCard) {
                    // With screenWidth 240, cardHeight 60 and a gap of 24, a hidden card waits at
                    // x 294, and an edge card at 246.
                    pos.x = layout.screenWidth + cardHeight / 2 + offscreenGap;
                    if (edgeCard)
                        pos.x -= 2 * offscreenGap;
                } else {
                    pos.x = -cardHeight / 2 - offscreenGap;
                    if (edgeCard)
                        pos.x += 2 * offscreenGap;
                }
                // With thumbSize 100 this is baseY - 30, the same height band as the side slots.
                pos.y = baseY - sideOffset - sideHeight;

                // set card position
                if (card != null) {
                    card.setScale(new Double(0.6));
                    card.setCaptionPosition(0);
                    if (edgeCard) {
                        // Priorities used here: current 1, other visible cards 0, edge hidden
                        // -500, other hidden -1000.
                        int offScreenCardPriority = -500;
                        card.setPriority(offScreenCardPriority);
                    } else {
                        int nextPrevCardPriority = -1000;
                        card.setPriority(nextPrevCardPriority);
                    }

                    // The first layout or disabled animation places hidden cards at once and
                    // deactivates them; otherwise they are recorded as animation targets.
                    if (animated && !firstLayout) {
                        card.moveTo(pos.x, pos.y);
                    } else {
                        card.setPosition(pos.x, pos.y);
                        card.setMoving(false);
                    }
                }
            } else {

                // handle current card
                boolean isCurrent = (index == current);

                // initialize position and set its properties
                CardPosition pos = new CardPosition(this);
                if (i >= total) {
                    throw new RuntimeException("this should not happen");
                }
                // calculate target dimensions
                int targetWidth = 0;
                int targetHeight = 0;
                if (isCurrent) {
                    // This is roughly the slot centre; e.g. cardWidth 70 and imageSize 100 give
                    // -15 + 50 = 35.
                    targetWidth = (cardWidth - imageSize) / 2 + imageSize
                            / 2;
                    // The current card sits thumbSize / 2 below baseY, and side cards sit on baseY
                    // itself when thumbSize is 100 (-30 + 30 = 0).
                    targetHeight = thumbSize / 2;
                } else {
                    targetWidth = (cardHeight) / 2;
                    targetHeight = sideOffset + sideHeight / 2;
                }
                // a single card goes into the middle slot
                int slot = i;
                // A single card is placed in the middle slot instead of the left one.
                if (total <= 1) {
                    slot = 1;
                }
                // position & render card
                pos.x = margin + (cardWidth * slot) + targetWidth;
                pos.y = baseY + targetHeight;
                // set card position
                Card card;
                if ((card = cards[index]) != null) {
                    card.setScale(new Double(0.6));
                    card.setPriority(0);

                    boolean recorded = false;
                    // Animation runs only when asked for, with more than one card and animations
                    // enabled, and is skipped if both old and new positions are off screen.
                    if (animate && total > 1 && MainCanvas.animationsEnabled) {
                        // animate the card unless both its old and new position are off screen
                        int startX = pos.x;
                        int startY = pos.y;
                        // The size is taken from the card's present scale so the off-screen test
                        // matches what was last drawn.
                        int renderWidth = imageSize;
                        int renderHeight = thumbSize;
                        Double scale;
                        if ((scale = card.getScale()) != null) {
                            // The compound assignment truncates to int; 100 * 0.6 gives 60.
                            renderWidth *= scale;
                            renderHeight *= scale;
                        }
                        boolean offscreen = isOffscreen(card.getX(), renderWidth, card.getY(), renderHeight);
                        // A move is animated when either end of it is visible, and is placed
                        // directly only when both ends are off screen.
                        boolean isAnimating = (!offscreen || !isOffscreen(startX, renderWidth, startY, renderHeight));
                        if (isAnimating) {
                            card.moveTo(pos.x, pos.y);
                            recorded = true;
                        }
                    }

                    // Without animation the card jumps to its slot, so the current card's final
                    // scale and priority are set here at once.
                    if (!recorded) {
                        card.setPosition(pos.x, pos.y);

                        // The current card gets the top priority and no scale only when it is
                        // placed without animation.
                        if (index == current) {
                            card.setScale(null);
                            card.setPriority(1);
                        }
                    }

                    card.clearScore(null);
                    card.setCaptionPosition(0);
                }
            }
        }

        // After the first pass all later layouts may animate.
        firstLayout = false;
    }

    protected final Double computeScale() {
        return null;    // no timeout
    }

    /**
     * Always returns true, even for keys not handled below. The swipe flags are cleared on every
     * key, so only the last LEFT or RIGHT lights an arrow.
     */
    protected final boolean handleSelect(int keyCode) {
        // Read before the key is handled, so only a view that was already adjusting has its moving
        // cards stepped at once.
        boolean wasActive = this.adjusting;

        // reset swipe indicators;
        swipeLeft = swipeRight = false;

        // process user input
        switch (keyCode) {
            // UP from 0 gives -1, which wraps to 1.
            case Canvas.UP:
                // cycle through modes
                mode--;
                // check mode
                if (mode < 0)
                    mode += 2;
                break;
            case Canvas.LEFT:
                // set trail animation
                super.setDirection(-1);
                // flag it!
                swipeRight = true;
                // navigate BACK
                current--;
                // Navigation wraps around both ends of the list.
                if (current < 0) {
                    current = cards.length - 1;
                }
                
                // update the card positions in the event of active
                if (wasActive) {
                    updateCardPositions();
                }
                
                // flag final rendering
                refreshAsync(true);
                break;
            case Canvas.RIGHT:
                // set trail animation
                super.setDirection(1);

                // flag it!
                swipeLeft = true;
                // navigate FORWARD
                current++;
                // RIGHT from the last card wraps to the first.
                if (current >= cards.length) {
                    current = 0;
                }
                
                // update the card positions in the event of active
                if (wasActive) {
                    updateCardPositions();
                }

                // flag final rendering
                refreshAsync(true);
                break;
            case Canvas.DOWN:
                // cycle through modes
                mode++;
                // check mode
                if (mode >= 2)
                    mode = 0;
                break;

            // FIRE does nothing when there is no current card.
            case Canvas.FIRE:
                // open card
                if (hasCurrentCard())
                    canvas.selectCard(cards[current]);
                break;
        }

        // return
        return true;
    }
}
