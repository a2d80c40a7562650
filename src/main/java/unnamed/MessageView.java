package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Card view that shows a custom message instead of cards.
 */
public final class MessageView extends CardView {

    private String message = null;

    /**
     * Shows a fixed message over an empty card array, so paint and selection never touch a card; a
     * null message is rejected after the super call has already run.
     */
    public MessageView(int theScreenWidth, int theScreenHeight, String messageToDisplay, MainCanvas cardsFormToUse) {
        super(theScreenWidth, theScreenHeight, new Card[]{}, cardsFormToUse);
        ArgumentChecks.checkNotNull(messageToDisplay, "messageToDisplay");

        // store reference
        message = messageToDisplay;
    }

    /**
     * Null means this view loads no card images.
     */
    protected final TemplateFormatter createLoader() {
        // no loader for this screen
        return null;
    }

    /**
     * The title bar is drawn last, on top of the rest.
     */
    public final void paintContent(Graphics g) {
        // paint background
        paintBackground(g);

        // paint message
        drawCenteredText(g, message);

        // paint title bar
        drawTitleBar(g, layout.rowHeight);
    }

    /**
     * Returns false, so the key is left unhandled.
     */
    public final boolean handleSelect(int keyCode) {
        // do nothing
        return false;
    }

    /**
     * With an empty card array there is nothing to lay out.
     */
    public final void layoutCards(boolean animate) {
        // do nothing
    }

    /**
     * No timeout, so the message stays until another screen replaces it.
     */
    protected final Double computeScale() {
        return null;
    }
}
