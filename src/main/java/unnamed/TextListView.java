/*
 * Shows the user's cards as a vertical text list in which the selected row stays centred below the
 * title bar, unless the list is pinned to its top or bottom. The constructor picks the start row
 * from the last viewed card and sizes rows from the font. layoutCards places every card from
 * computeCardPosition, and paintContent draws separators, a highlight band, the cards, the title
 * bar and a scrollbar. handleSelect moves current and relies on refreshAsync to lay out and
 * repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextListView extends CardView {
	private final int cardHeight;
	private final int cardWidth;
	private final int maxCardHeight;
	private final double normalScale;
	private final double selectedScale;

	public TextListView(int width, int height, Card[] cards, MainCanvas viewer) {
		super(width, height, cards, viewer);
		// Rejects an empty card array; a null array fails on the length access first.
		ArgumentChecks.checkRange(cards.length, 1, Integer.MAX_VALUE, "cardsLength");
		int newSelected = -1;
		UserSession user = MobileOperations.getInstance().getCurrentUser();
		EntityId cardId = null;
		// Only with a logged-in user, the row showing the last viewed card is selected. Otherwise,
		// or when it is not found, row 0 is used.
		if (user != null && (cardId = UserSession.getLastViewedCardId()) != null) {
			for (int i = 0, n = this.cards.length; i < n; ++i) {
				if (cardId.equals(Card.getIdOf(this.cards[i]))) {
					newSelected = i;
					break;
				}
			}
		}
		if (newSelected < 0 || newSelected >= cards.length) {
			newSelected = 0;
		}
		this.current = newSelected;

		// Row height starts at the font height. CardView.unscale derives the matching card width
		// from it.
		int cardHeight = this.font.getHeight();
		int cardWidth = CardView.unscale(cardHeight);
		// When the font-derived card is wider than 30% of the view width, the height is taken from
		// the width instead, as 40% of it, and the width is derived from that height.
		if (cardWidth > 0.3 * width) {
			// For example, at a width of 176 the limit is 52.8, and the height becomes (int)70.4 =
			// 70.
			cardHeight = (int)(width * 0.4);
			cardWidth = CardView.unscale(cardHeight);
		}
		this.cardHeight = cardHeight;
		this.cardWidth = cardWidth;
		// maxCardHeight equals cardHeight, so normalScale and selectedScale are the same value.
		this.maxCardHeight = cardHeight;
		this.normalScale = (double)this.cardHeight / (double)this.thumbSize;
		this.selectedScale = (double)this.maxCardHeight / (double)this.thumbSize;
		this.showHint = false;
	}

	@Override
	protected final TemplateFormatter createLoader() {
		// Configures only small images, at cardWidth wide; large images are disabled for this
		// list.
		TemplateFormatter loader = new TemplateFormatter(this);
		loader.keepRange = 5;
		loader.largeImages = null;
		loader.smallImages = new EntitySerializer(this);
		loader.smallImages.imageWidth = this.cardWidth;
		loader.smallImages.behindCost = 500;
		loader.smallImages.nearRange = 5;
		loader.smallImages.extraRange = 4;
		loader.smallImages.aheadCost = 800;
		loader.smallImages.aheadRange = 20;
		return loader;
	}

	@Override
	public final void paintContent(Graphics client) {
		// Paint BG.
		this.paintBackground(client);

		// Paint line rows.
		int rowHeight = this.getRowHeight();
		int oldColor = client.getColor();
		client.setColor(MainCanvas.lineColor);
		for (int i = 0, n = this.cards.length; i < n; ++i) {
			Card card = this.cards[i];
			if (card == null) {
				continue;
			}
			// Each separator sits 0.6 row heights below a card's y. None is drawn after the last
			// card.
			int y = (int)(0.6 * rowHeight);
			if (i < n - 1) {
				y += card.getY();
				client.drawLine(0, y, CardView.layout.screenWidth, y);
			}
		}
		client.setColor(oldColor);

		// Paint cards.
		this.paintCards(client, false);

		// Paint selected card region
		rowHeight = this.getRowHeight();
		Card selectedCard = this.getCurrentCard();
		if (selectedCard != null) {
			client.setColor(255, 200, 150);
			int y = (int)(0.6 * rowHeight);
			// The highlight band spans 0.6 row heights above and below the selected card's y. The
			// card is drawn again on top of it, before the title bar.
			client.fillRect(0, selectedCard.getY() - y,
					CardView.layout.screenWidth, y * 2);
			client.setColor(MainCanvas.lineColor);
		}

		// Paint selected card.
		this.drawCard(client, true, this.getCurrentCard(), null);

		this.drawTitleBar(client, CardView.layout.rowHeight);

		// Paint scrollbar.
		oldColor = client.getColor();
		client.setColor(MainCanvas.lineColor);
		int titleBarHeight = CardView.getTitleBarHeight();
		double visibleFraction = this.getVisibleFraction();
		// Divides by the number of gaps so the last card puts the thumb at the bottom. With one
		// card the divisor is forced to 1 to avoid dividing by zero.
		int cardCount = this.cards.length - 1;
		if (cardCount <= 0) {
			cardCount = 1;
		}
		double imagePosRatio = (double)this.current / cardCount;

		int yPad = (int)(CardView.ratio * this.thumbSize) << 1;
		int height = CardView.layout.screenHeight - (yPad << 1) - titleBarHeight;
		int scrollerWidth = CardView.layout.screenWidth / 20;
		if (scrollerWidth < 7) {
			scrollerWidth = 7;
		}
		int barWidth = scrollerWidth - 3;

		// Drawn only when the rows do not all fit. For example, a 257-pixel track at a fraction of
		// 0.78125 gives a 200-pixel thumb and 57 pixels of travel. Row 10 of 20 (ratio 10/19) sits
		// 2 + 30 pixels below the track top.
		if (visibleFraction < 1.0) {
			int textRegionHeight = height - 3;
			int textHeight = (int)(textRegionHeight * visibleFraction);
			if (textHeight < 4) {
				textHeight = 4;
			}
			int textMoveRange = textRegionHeight - textHeight;

			int barX0 = CardView.layout.screenWidth - yPad - scrollerWidth;
			int barY0 = titleBarHeight + yPad;
			int barX1 = CardView.layout.screenWidth - yPad - 1 - barWidth;
			int barY1 = barY0 + 2 + (int)(textMoveRange * imagePosRatio);

			client.setColor(MainCanvas.accentColor);
			client.fillRect(barX0, barY0, scrollerWidth, height);
			client.setColor(MainCanvas.lineColor);
			client.drawRect(barX0, barY0, scrollerWidth, height);
			client.fillRect(barX1, barY1, barWidth, textHeight);
		}
		client.setColor(oldColor);
	}

	private double getVisibleFraction() {
		final int titleBarHeight = CardView.getTitleBarHeight();
		// Each row takes 1.2 card heights. For example, 20 cards 16 high give 384. With a screen
		// height of 320 and a title bar of 20, this returns 300 / 384 = 0.78125, and never more
		// than 1.
		int totalTextHeight = (int)(this.cards.length * this.cardHeight * 1.2);
		if (totalTextHeight <= 0) {
			totalTextHeight = 1;
		}
		int extraHeight = CardView.layout.screenHeight - titleBarHeight;
		if (extraHeight < 0) {
			extraHeight = 0;
		}
		if (extraHeight > totalTextHeight) {
			extraHeight = totalTextHeight;
		}
		return (double)extraHeight / totalTextHeight;
	}

	/**
	 * Rows are never shorter than the font, even when the card height is smaller.
	 */
	private int getRowHeight() {
		int height = this.cardHeight;
		if (height < this.font.getHeight()) {
			height = this.font.getHeight();
		}
		return height;
	}

	@Override
	protected final boolean handleSelect(int keyCode) {
		switch (keyCode) {
		case Canvas.DOWN:
			super.setDirection(1);
			// While adjusting, a key press only ends the adjustment and leaves the selection where
			// it is.
			if (!this.adjusting) {
				this.current++;
				// Clamps at the last row instead of wrapping.
				if (this.current >= this.cards.length) {
					this.current = this.cards.length - 1;
				}
				this.refreshAsync(true);
			} else {
				this.resetSelection();
			}
			break;
		case Canvas.UP:
			super.setDirection(-1);
			if (!this.adjusting) {
				this.current--;
				if (this.current < 0) {
					this.current = 0;
				}
				this.refreshAsync(true);
			} else {
				this.resetSelection();
			}
			break;
		case Canvas.FIRE:
			if (this.hasCurrentCard()) {
				canvas.selectCard(this.cards[this.current]);
			}
			break;
		}
		// Every key code, including ones not handled here, is reported as consumed.
		return true;
	}

	/**
	 * Ends adjustment mode, puts moving cards at their target and marks the selected card
	 * with the selected scale and priority 1. Nothing is done for fewer than two cards.
	 */
	private void resetSelection() {
		this.adjusting = false;
		if (this.cards == null || this.cards.length <= 1) {
			return;
		}
		for (int i = 0, n = this.cards.length; i < n; ++i) {
			Card card = this.cards[i];
			if (card != null && card.isMoving()) {
				card.setPosition(card.getTargetX(), card.getTargetY());
				card.setMoving(false);
			}
			if (i == this.current && card != null) {
				card.setScale(new Double(this.selectedScale));
				card.setPriority(1);
			}
		}
	}

	@Override
	public final void layoutCards(boolean animate) {
		int n;
		if ((n = this.cards.length) <= 0) {
			return;
		}
		for (int i = 0; i < n; i++) {
			boolean selected = (i == this.current);
			Cursor pos = computeCardPosition(i, selected);
			int offset = 0;
			// The offset depends only on the first and last cards, so every card gets the same
			// shift.
			double visibleFraction = this.getVisibleFraction();
			Cursor edgePos = computeCardPosition(0, false);
			// When the list is taller than the view and the first card is off screen, the last
			// card is checked. If it fits, the list is shifted so it sits at the bottom edge;
			// otherwise the offset stays 0 and the selected row stays centred.
			if (visibleFraction < 1.0 && !this.isInBounds(edgePos)) {
				edgePos = computeCardPosition(this.cards.length - 1, false);
				if (this.isInBounds(edgePos)) {
					offset = CardView.layout.screenHeight - edgePos.y
							- (this.cardHeight / 2) - this.spacing;
				}
			} else {
				// Also applies when the first card fits: the list is shifted so row 0 sits just
				// below the title bar, plus half a card and the spacing.
				offset = -edgePos.y + CardView.getTitleBarHeight()
						+ (this.cardHeight / 2) + this.spacing;
			}
			pos.y += offset;
			Card card = this.cards[i];
			// Null entries still take up a row; they are only skipped when applying position and
			// scale.
			if (card == null) {
				continue;
			}
			double scale = this.normalScale;
			if (i == this.current) {
				scale = this.selectedScale;
			}
			card.setScale(new Double(scale));
			card.setPriority(0);
			card.setPosition(pos.x, pos.y);
			card.clearScore(null);
			card.setCaptionPosition(2);
		}
	}

	private boolean isInBounds(Cursor position) {
		int y = position.y;
		// A card counts as in bounds when its full height, centred on y, lies between the title
		// bar plus spacing and the screen bottom minus spacing.
		int yPad = this.cardHeight / 2;
		if (y - yPad < CardView.getTitleBarHeight() + this.spacing) {
			return false;
		}
		if (position.y + yPad > CardView.layout.screenHeight - this.spacing) {
			return false;
		}
		return true;
	}

	private Cursor computeCardPosition(int index, boolean selected) {
		Cursor pos = new Cursor(this);
		// Because both scales are equal here, x comes to half the card width. The selected shift
		// below then adds nothing.
		pos.x = (int)((this.selectedScale - this.normalScale) * this.imageSize)
				/ 5 + this.cardWidth / 2;
		pos.y = this.getRowOffset(index);

		if (selected) {
			pos.x = (int)(pos.x + (this.selectedScale - this.normalScale)
					* this.imageSize / 8.0);
		}

		final int titleBarHeight = CardView.getTitleBarHeight();
		// Positions each row relative to the current row, centred in the area below the title bar.
		// For example, with a card height of 16, index 5 and current 3 give 96 − 57 = 39. With a
		// title bar of 20 and a screen height of 320, that is 39 + 20 + 150 = 209.
		pos.y = pos.y - this.getRowOffset(this.current)
				+ titleBarHeight
				+ (CardView.layout.screenHeight - titleBarHeight) / 2;
		return pos;
	}

	private int getRowOffset(int index) {
		// The product is truncated per index, so row steps alternate between 19 and 20 pixels for
		// a card height of 16.
		int y = (int)(index * (this.cardHeight * 1.2));
		return y;
	}

	@Override
	protected final Double computeScale() {
		return new Double(this.selectedScale);
	}
}
