/*
 * Paints a set of cards on a canvas and keeps their images loaded and their positions animated.
 * Layout sizes come from the screen metrics when the view is built. The constructor also starts a
 * single shared thread that blinks the title-bar cursor and sets a highlight while the last touch
 * is recent. paintCards draws each card from a static cache keyed by card id, falling back to a
 * default image, and starts a ScheduledAction thread when loading is due. refreshTiming then loads
 * neighbour images into the cache, limited by a deadline or by a cost budget. Subclasses supply
 * the loader, scale, selection and layout.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.cardmobili.mobile.midlet.Resources;

public abstract class CardView implements Runnable {

	/** Fonte**/
	protected Font font = Resources.cardFont;
	
	/** Dimensões **/
	protected final int scale;
	/**
	 * Card width in pixels, read from AppContext; every drawn or preloaded size is measured
	 * against it.
	 */
	protected final int imageSize;
	/**
	 * Used as the card height in drawCard: imageSize times 0.635888502, so a 452-pixel width gives
	 * 287.
	 */
	protected final int thumbSize;
	/**
	 * Static, so it is shared by every view and read in each constructor to derive spacing.
	 */
	public static double ratio = 0.03;
	protected final int spacing;
	protected final int margin;

	/** Modo de apresentação dos cartões **/
	protected byte mode;

	/** Cartões a apresentar nesta Vista **/
	protected final Card[] cards;
	/**
	 * Index into cards of the card in focus; it can be out of range, which hasCurrentCard checks.
	 */
	protected int current;
	
	/** Indica se a barra de menus encontra-se visível **/
	protected boolean showHint = true;
	
	/**
	 * True while adjustImages is still moving cards; updateLayout sets it when a refresh is
	 * pending.
	 */
	protected boolean adjusting = false;
	protected static ScreenMetrics layout = Resources.screen;
	
	/** Balização **/
	private int direction;
	/**
	 * Cost of images loaded so far: each preloaded image adds the policy's cost and each refresh
	 * subtracts the elapsed milliseconds. With no deadline, preloading stops once it passes 1000.
	 */
	private int budget = 0;
	/**
	 * Created on first use by getLoader; it stays null when createLoader returns null, and that
	 * disables preloading.
	 */
	private TemplateFormatter loader;

	/**
	 * Set before createLoader runs, so a null loader is not requested again.
	 */
	private boolean loaded = false;
	/**
	 * True while refreshTiming runs, so paintCards does not start another loading thread.
	 */
	private boolean busy = false;
	/**
	 * Time of the last refreshTiming call; loads closer than 250 ms to it are skipped.
	 */
	private long lastLoadTime = 0;
	/**
	 * Cleared after the first paintCards call, so the synchronous initial load happens once per
	 * view.
	 */
	private boolean firstPaint = true;

	/** Modulo de apresentacao de indicador do metodo de entrada de texto**/
	private boolean cursorVisible = true;
	/**
	 * Milliseconds between cursor toggles; run only checks every 250 ms, so the real period rounds
	 * up to that step.
	 */
	private long blinkInterval = 500;
	private long lastBlink = 0;
	/**
	 * Static, so only one blink thread runs across all views.
	 */
	private static Thread thread = null;
	private boolean running = true;

	// set while the last touch on the canvas is recent
	private boolean highlighted = false;
	
	/** Referência ao Canvas por esta Vista **/
	protected final MainCanvas canvas;

	/** Cache de imagem **/
	private static final Hashtable imageCache = new Hashtable();

	protected CardView(final int mode, final int dbCount, final Card[] cards, final MainCanvas canvas) {

		super();

		ArgumentChecks.checkNotNull(canvas, "ownerCanvas");
		ArgumentChecks.checkNotNull(cards, "cards");

		this.cards = cards;
		this.canvas = canvas;

		//Tradução de ratios em medidas
		this.margin = (int) (layout.screenWidth*0.03);
		
		// A zero ratio gives a 1-pixel spacing. Otherwise it is a share of the screen height, e.g.
		// 320 × 0.03 gives 9.
		if (ratio == 0.0)
			this.spacing = 1;
		else
			this.spacing = (int) (layout.screenHeight * ratio);

		this.imageSize = AppContext.getInstance().getCardWidth();
		this.thumbSize = (int) (this.imageSize * 0.635888502);
		this.scale = 1;
		
		// The previous view's thread is interrupted. Its sleep then throws, and the catch in run
		// ends its loop before this view starts its own.
		if (thread != null) {
			running = false;
			Thread t = thread;
			thread = null;
			// // Terminate thread
			t.interrupt();
		}
		
		thread = new Thread(this);
		running = true;
		thread.start();
	}

	/**
	 * Drops cached images for every view, because the cache is static, then requests garbage
	 * collection.
	 */
	public static void clearCache() {
		imageCache.clear();
		System.gc();
	}

	/**
	 * Realiza a renderização do conteúdo associado à vista.
	 */
	public abstract void paintContent(Graphics graphics);

	/**
	 * Fills the screen white and restores the caller's colour, then draws the background image
	 * bottom-centred when one is loaded.
	 */
	protected final void paintBackground(Graphics g) {
		
		final int color = g.getColor();
		g.setColor(255, 255, 255); 
		g.fillRect(0, 0, layout.screenWidth, layout.screenHeight);
		g.setColor(color);

		if (Resources.background != null)
			g.drawImage(Resources.background, layout.screenWidth/2, layout.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
		

	}
	
	/**
	 * Text narrower than the screen goes on one centred line. Wider text is split at the space
	 * nearest its middle. "Loading card list" has centre 8 and spaces at 7 and 12, so it splits
	 * into "Loading" and "card list".
	 */
	protected static void drawCenteredText(final Graphics g, final String text) {

		if ((text == null) || (text.length() <= 0))
			return;

		final Font font = g.getFont();
		final int textWidth = font.stringWidth(text);
		final int textHeight = font.getHeight();

		if (textWidth < layout.screenWidth) {
			drawTextLine(g, font, text, layout.screenHeight / 2 - textHeight / 2);
			return;
		}

		// split message in two lines
		final String body = text;
		final int len = body.length();
		int optimal = Integer.MAX_VALUE;
		int splitIndex = -1;
		final int center = len / 2;

		// Strict less-than keeps the first of two spaces that are equally far from the centre.
		for (int i = 0; i < len; i++) {
			if (body.charAt(i) == ' ') {
				final int offset = Math.abs(i - center);
				if (offset < optimal) {
					optimal = offset;
					splitIndex = i;
				}
			}
		}

		// if could not find a space, assume center of the string
		if (splitIndex < 0)
			splitIndex = center;

		// create result strings
		final String line1 = text.substring(0, splitIndex);
		// A split at a space drops the space; a split at the centre keeps that character at the
		// start of the second line.
		final String line2 = (text.charAt(splitIndex) == ' ') ? text.substring(splitIndex + 1) : text.substring(splitIndex);

		// place strings vertically centered
		drawTextLine(g, font, line1, layout.screenHeight / 2 - textHeight / 4 - textHeight); 
		
		// Anchor 0 in drawTextLine places text by its top edge. The lines therefore sit a quarter
		// of the font height above and below the screen middle.
		drawTextLine(g, font, line2, layout.screenHeight / 2 + textHeight / 4);
	}
	
	
	
	/**
	 * Centres the string horizontally at top edge ypos, and leaves the text colour set on g.
	 */
	private static void drawTextLine(final Graphics g, final Font font, final String body, final int ypos) {
		final int textWidth = font.stringWidth(body);
		g.setColor(MainCanvas.textColor);
		g.drawString(body, layout.screenWidth / 2 - textWidth / 2, ypos, 0);
	}
	

	protected final boolean hasCurrentCard() {

		if ((this.current < 0) || (this.current >= this.cards.length))
			return false;
		if (this.cards[this.current] == null)
			return false;
		
		return true;
	}

	/**
	 * Fills the bar to getTitleBarHeight and draws a white rounded field at top holding the title
	 * icon and the status text. It adds the blinking cursor and, when showHint is set, two arrow
	 * buttons with the canvas hint below the bar.
	 */
	protected final void drawTitleBar(final Graphics g, final int top) {

		g.setColor(MainCanvas.barColor);
		
		final int width = layout.itemWidth;
		final int height = Resources.titleFont.getHeight(); 
		g.fillRect(0, 0, layout.screenWidth, getTitleBarHeight());
		
		g.setColor(255, 255, 255);
		g.fillRoundRect(layout.screenWidth / 2 - layout.itemWidth / 2, top, width, height, 5, 5);
		g.setColor( 0, 0, 0 );
		
		if( highlighted ) {
			
			// draw a more visible highlight
	        g.setColor( 0xFF, 0x96, 0x78 );

	        int hx = layout.screenWidth / 2 - layout.itemWidth / 2;

	        // Two nested outlines one pixel apart make the highlight two pixels thick.
	        for( int i=0; i<2; i++ ) 
				g.drawRoundRect( hx-i, top-i, width+2*i, height+2*i, 5+i, 5+i );
	        		
	
		}
		
		else
			g.drawRoundRect(layout.screenWidth / 2 - layout.itemWidth / 2, top, width, height, 5, 5);
	

		if (Resources.titleIcon != null) {
			// Vertical icon position: half the title font height minus two fifths of the icon
			// width. A 20-pixel font and a 16-pixel icon give top + 10 − 6 = top + 4.
			final int hx = top + (Resources.titleFont.getHeight()) / 2 - (Resources.titleIcon.getWidth() << 1) / 5;
			g.drawImage(Resources.titleIcon,  layout.screenWidth / 2 + (layout.itemWidth  /2) - ((Resources.titleIcon.getWidth() << 1) / 5), hx, Graphics.TOP | Graphics.HCENTER);

		}
		
		// The status text starts 3 pixels inside the field; getTextPosition uses the same x, plus
		// the text width, to place the cursor after it.
		final int p=layout.screenWidth / 2 - layout.itemWidth / 2+3;
		
		g.setFont(Resources.titleFont);
		g.setColor(0, 0, 0); 

		String s=canvas.getStatusText(false);
		if (s!=null)
			g.drawString(s, p, top+1, 0);


		
		if (this.cursorVisible) {	

			final int[] pos = getTextPosition();
			g.drawLine(pos[0], pos[1], pos[0], pos[2]);
		}


		// // Draw menu hint label **************************************** 
		

			if (this.showHint) {
			
					final Font prevFont = g.getFont();
					final int prevColor = g.getColor();
			
					g.setColor(MainCanvas.textColor);
					final Font font = Font.getFont(0, 0, Font.SIZE_SMALL);
					g.setFont(font);
			
			// Both arrows and the text sit h/2 below the bar and are spaced h*5/4 apart. With h =
			// 12 the arrows are at x 6 and 21 and the text at 36.
			final int h = font.getBaselinePosition();
			int baseX = (h / 2);
			
					final int baseY = baseX + getTitleBarHeight();		
					drawArrowButton(g, baseX, baseY, h);
					
					baseX += ( h * 5/4);
					drawArrowButton(g, baseX, baseY, h);
					
					baseX += ( h * 5/4);
			
					final String hintText = "- " + canvas.getHintText();
					
					g.setColor(MainCanvas.outlineColor);
					g.drawString(hintText, baseX, baseY, Graphics.LEFT
							| Graphics.TOP);
					
					g.setFont(prevFont);
					g.setColor(prevColor);
		}
		
	}
	

	/**
	 * Two row heights plus the title font height, e.g. 2 × 10 + 18 = 38 pixels.
	 */
	protected static int getTitleBarHeight() {
		return  2 * layout.rowHeight + (Resources.titleFont.getHeight());
	}

	/**
	 * Sizes are made even so the lines centre on whole pixels. Size 13 gives _size 12, weight 8,
	 * hole 6 × 10, shadow offset 2 and diagonal inset 2.
	 */
	private static void drawArrowButton(final Graphics g, final int x, final int y, final int size) {

		// make sizes even numbers
		final int _size = (size % 2 == 1) ? size - 1 : size;
		final int _weight = (_size << 1) / 3;
		final int weight = (_weight % 2 == 1) ? _weight + 1 : _weight;
		final int holeWeight = weight - 2;
		final int holeSize = _size - 2;

		// effect size
		final int effect = _size / 5;

		g.setColor(MainCanvas.shadowColor);
		g.fillRoundRect(x - 1, y - 1, weight + 2 + effect, _size + 2 + effect, 4, 4);

		// draw arrow button shape
		g.setColor(MainCanvas.outlineColor); 
		g.drawRoundRect(x - 1, y - 1, weight + 2, _size + 2, 4, 4);

		final int xx = x + 1;
		final int yy = y + 1;
		final int d = holeSize / 4;

		g.drawLine(xx + holeWeight / 2, yy, xx + holeWeight / 2, yy + holeSize);
		g.drawLine(xx, yy + d, xx + holeWeight, yy + holeSize - d);
		g.drawLine(xx, yy + holeSize - d, xx + holeWeight, yy + d);
	}	
	

	 /**
	  * Every 250 ms it toggles the cursor when due. It repaints the whole canvas when the touch
	  * highlight changes, and otherwise only the cursor strip. Any exception, including the
	  * InterruptedException from sleep, ends the loop.
	  */
	 public void run() {

		try {
			while (this.running) {

				final long time = System.currentTimeMillis();

				// // Cursor blink
				if ((this.lastBlink + this.blinkInterval) < time) {
					this.cursorVisible = !this.cursorVisible;
					this.lastBlink = time;
				}

				// // Repaint cursor/text
				final int[] pos = getTextPosition();

				// highlight while the last touch is recent
				final boolean o = this.highlighted;
				final long ctime = canvas.lastTouchTime;
				// The highlight stays on for 1500 ms after the canvas records a touch.
				this.highlighted = ctime + 1500 > time;
				if( o != this.highlighted )
					this.canvas.repaint();
																   

				else
					this.canvas.repaint(pos[0], pos[1], pos[0] + 1, pos[2]);

				// // Sleep
				Thread.sleep(250); 
			}
		} catch (final Exception ex) {
		}
	}

	 /**
	  * Returns the cursor's x, top y and bottom y for a title field placed at rowHeight, inset 2
	  * pixels from the field's top and bottom.
	  */
	 private int[] getTextPosition() {

		String s = canvas.getStatusText(false);
		int p = layout.screenWidth / 2 - layout.itemWidth / 2 + 3;
		int top = layout.rowHeight;

		if (s != null) {
			p += Resources.titleFont.stringWidth(s);
		}
		int[] poss = new int[] { p, top + 2,
				top + Resources.titleFont.getHeight() - 2 };

		return poss;
	}
	
	/**
	 * May return null, which turns preloading off; computeScale gives the scale set on the current
	 * card when a move settles.
	 */
	protected abstract TemplateFormatter createLoader();
	protected abstract Double computeScale();


	/**
	 * selectCard detects a change by comparing current before and after this call; the return
	 * value decides whether the canvas repaints.
	 */
	protected abstract boolean handleSelect(int idx);


	public abstract void layoutCards(boolean animate);
	
	public final Card getCurrentCard() {
		
		if (this.cards != null && hasCurrentCard())
			return this.cards[current];

		return null;
	}
	
	/**
	 * Clamps step to 0..1 first, so from 10 to 50 at step 0.25 gives 20, and step 1.5 gives 50.
	 */
	protected static int interpolate(final int start, final int finish, double step) {

		step = (step < 0.0d) ? 0.0d : ((step > 1.0d) ? 1.0d : step);

		return (int) (start + (finish - start) * step);
	}
	
	protected final void paintCards(final Graphics g, final boolean activityAnimation) {
		
		final long now = new Date().getTime();
		
		// Taps within 2000 ms of the previous paint raise tapCount; a longer gap resets it to 0
		// and restarts timing.
		if (lastTapTime <= 0) {
			lastTapTime = now;
		} else {
			final long interval = now - lastTapTime;
			if (interval > 2000) {
				lastTapTime = now;
				tapCount = 0;
			} else {
				tapCount++;
			}
		}

		if (firstPaint) {

			// On the first paint with an empty cache, images load synchronously on the painting
			// thread with a 1000 ms deadline, so the first frame has pictures.
			if ((imageCache != null) && (imageCache.size() <= 0))
				refreshTiming(1000);
		}

		// Loading runs off the paint thread, at most once per 250 ms, and not while busy.
		if ((getLoader() != null) && ((new Date().getTime() - lastLoadTime) >= 250) && !busy) 
		{
			final Thread t = new Thread(new ScheduledAction(this));
			t.start();
		}
		
		// sort cards
		final Card[] sorted = new Card[cards.length];
		for (int i = 0; i < sorted.length; i++)
			sorted[i] = cards[i];
		Card.sortCardsByPriority(sorted);
		
		// // Draw backside cards
		final Card itemCard = cards[this.current];
		// The current card is skipped here and drawn last so it lies on top.
		for (int i = 0; i < sorted.length; i++) {

			final Card card = sorted[i];
			if ((card == null) || (card == itemCard))
				continue;

			drawCard(g, false, card, card.getScale());
		}
		
		// // Draw foreground card
		if (itemCard != null)
			drawCard(g, false, itemCard, itemCard.getScale());
		firstPaint = false;
	}

	/**
	 * With a deadline (end > 0) only the clock counts; without one, only the budget counts, and
	 * callers then pass now as 0.
	 */
	private boolean isTimeUp( final long now, final long end )
              {
		
	
		boolean timeUp = false;
		if (end > 0) {
		
			timeUp = now > end;
		
		}
		else
			timeUp = this.budget > 1000; 
		
		return timeUp;
	}

	private final TemplateFormatter getLoader() {
		if (!this.loaded) {
			this.loaded = true;
			this.loader = createLoader();
		}

		return this.loader;
	}

	
	/**
	 * Size is imageSize by thumbSize scaled by the card's own scale, e.g. 452 × 287 at 0.5 gives
	 * 226 × 143; the scale argument only picks the default image. Returns 0 when nothing is drawn
	 * and 1 otherwise.
	 */
	protected final int drawCard(final Graphics g, final boolean thumb, final Card card, final Double scale) {

		if (card == null)
			return 0;

		int width = this.imageSize;
		int height = this.thumbSize;
		
		final Double R = card.getScale();
		if (R != null ) {
			width *= R;
			height *= R; 
		}
		
		final int x = card.getX();
		final int y = card.getY();
		
		// skip cards outside the screen
		if (isOffscreen(x, width, y, height))
			return 0;
	
		// // get cached image
		Image img = null;
		final EntityId imageId = card.getId();
		if (imageId != null) {
			final ImageCache cache = (ImageCache) imageCache.get(imageId);
			if (cache != null)
				img = cache.getImage(width);
		}
		
        // On a miss the default image is drawn and stored with modify true, while loadCardImage
        // stores real images with modify false.
        if (img == null) {
	        // // if not found, use default image
	        if (thumb || (img == null)){
	            img = CardImageCache.getCardImage(scale);
	            
	        }
	        // // add image to cache
	        cacheImage(card.getId(), img, true);
	        
        }
		// // paint the card image
		if (img != null)
		{
			 // The card's x and y are its centre, matching isOffscreen.
			 g.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
		final boolean foreground = hasCurrentCard() && card == cards[current];
		// // Draw caption text
		if (!thumb || foreground)
		{
		String ellipsis ="...";
		
			g.setColor(MainCanvas.textColor);
			String title=card.getTitle();
			
			// Long titles are cut to the share that fits, less three characters for the ellipsis.
			// A 300-pixel, 30-character title on a 240-pixel screen keeps 24 − 3 = 21 characters.
			if (this.font.stringWidth(title) > layout.screenWidth) {
						float rate = ((float) layout.screenWidth / (float) this.font.stringWidth(title));
						title = title.substring(0, ((int) (title.length() * rate) - ellipsis.length())) + ellipsis;
			}
					
					
			final Font prevFont = g.getFont();
			
			g.setFont(this.font);
			
			int m=0;
			// Titles with caption position 2 are drawn to the right of the image; this uses img, which
			// can be null.
			if (card.getCaptionPosition()==2)
				m= img.getWidth() / 2 + layout.padding;
		
			g.drawString(title, card.getX() +  m, card
						.getY()+getCaptionDy(card, font,img), getCaptionAnchor(card));
			
			
		
			g.setFont(prevFont);
		}
		
		return 1;
	}
	
	
/**
 * Caption offset from the card centre: position 0 places it below the image, 1 above it, and 2
 * vertically centred to the right. A 100-pixel image, 16-pixel font and padding 4 give +54, −70
 * and −8; other positions give 0.
 */
private static int getCaptionDy(Card card, Font f, Image img){
	final int padding = layout.padding;
		
		switch (card.getCaptionPosition()) {
		case 1:
			return -img.getHeight() / 2 - f.getHeight() - padding;
			
		case 2:
			return - f.getHeight() / 2;
		case 0:	
			return img.getHeight() / 2 + padding;
			
		}
		return 0;
	}


/**
 * Position 2 is anchored at its left edge after the image; every other position is centred on the
 * card.
 */
private static int getCaptionAnchor(Card card) {
	
	switch (card.getCaptionPosition()) {
	case 2:
		
		return Graphics.LEFT | Graphics.TOP;
	}
	return Graphics.HCENTER | Graphics.TOP; 
}


	/**
	 * Creates the cache entry for an id on first use and hands the image to it.
	 */
	private void cacheImage(final EntityId key, final Image image, final boolean modify) {

		if ((key == null) || (image == null))
			return;

		ImageCache cache = (ImageCache) imageCache.get(key);
		if (cache == null) {
			cache = new ImageCache(this);
			imageCache.put(key, cache);
		}

		cache.putImage(image, modify);
	}

	/**
	 * A card without an id counts as cached, so preloading skips it.
	 */
	private static boolean isCached(final EntityId key, final int radius) {

		if (key == null)
			return true;// ignore

		final ImageCache cache = (ImageCache) imageCache.get(key);
		if (cache == null)
			return false;

		return cache.isReplaceable(radius);
	}

	/**
	 * Loads, scales and caches one card image, then repaints. On OutOfMemoryError it evicts the
	 * cards at least keepRange indexes from current, counted without wrap-around. With current 2
	 * and keepRange 3 that is index 5 and up. If nothing was evicted, it clears the whole cache.
	 */
	private void loadCardImage(final Card anonymousCard, final Double scale) {
		if (anonymousCard == null)
			return;
		try {
			Image img = anonymousCard.getImage();
			if (img == null)
				return;

			if ((scale != null) && (scale.doubleValue() != 1.0d))
				img = scaleRgb(img, scale.doubleValue());

			cacheImage(anonymousCard.getId(), img, false);
			canvas.repaint();
		}

		catch (final OutOfMemoryError ex) {
			final TemplateFormatter loader = getLoader();
			if (loader != null) {
				// free images of cards far from the current one
				int count = 0;
				final int r = loader.keepRange;
				for (int z = 0; z < cards.length; z++) {
					if (Math.abs(this.current - z) >= r) {
						final Card card = cards[z];
						if (card == null)
							continue;
						if (card.getId() == null)
							continue;

						final ImageCache removed = (ImageCache) imageCache.remove(card.getId());
						if (removed != null) {
							removed.clearImages();
							count++;
						}
					}
				}
				if (count == 0)
					imageCache.clear();
			}

			System.gc();
		}
	}

	/**
	 * x and y are centres; a card counts as offscreen only when it lies entirely past one screen
	 * edge.
	 */
	protected static boolean isOffscreen(final int x, final int width, final int y, final int height) {

		final boolean offscreen = ((x - width / 2) >= layout.screenWidth) || ((x + width / 2) < 0) || ((y - height / 2) >= layout.screenHeight) || ((y + height / 2) < 0);

		return offscreen;
	}

	public static Image scaleImage(final Image src, final double scale) {
		return scaleRgb(src, scale);
	}

	/**
	 * Returns src unchanged when the larger side would not change size. Otherwise it resamples the
	 * pixels, e.g. 200 × 100 at 0.5 gives a 100 × 50 image with alpha kept.
	 */
	private static Image scaleRgb(final Image src, final double scale) {
		if (src == null)
			return null;

		final int width = src.getWidth();
		final int height = src.getHeight();

		final int size = Math.max(width, height);

		final int target = (int) (size * scale);

		if (size == target)
			return src;

		final int[] argb = new int[width * height];
		src.getRGB(argb, 0, width, 0, 0, width, src.getHeight());

		return Image.createRGBImage(resampleRgb(argb, width, height, new Double(width * scale).intValue(), new Double(
				height * scale).intValue()), new Double(width * scale).intValue(), new Double(height * scale)
				.intValue(), true);
	}

	/**
	 * Nearest-neighbour sampling: halving a 200-pixel width maps target column 3 to source column
	 * 6.
	 */
	private static int[] resampleRgb(final int[] from, final int fromWidth, final int fromHeight, final int toWidth,
			final int toHeight) {

		final int[] to = new int[toWidth * toHeight];
		for (int y = 0; y < toHeight; y++) {
			final int fromRow = y * fromHeight / toHeight;
			for (int x = 0; x < toWidth; x++) {
				final int fromCol = x * fromWidth / toWidth;
				to[y * toWidth + x] = from[fromRow * fromWidth + fromCol];
			}
		}

		return to;
	}

	/**
	 * Converts between card width and height at the card aspect factor: scale(452) is 287,
	 * unscale(287) is 451 after truncation.
	 */
	public static int unscale(final int value) {
		return (int) (value / 0.635888502);
	}

	public static int scale(final int value) {
		return (int) (value * 0.635888502);
	}

	public final void setDirection(final int direction) {
		this.direction = direction;

	}

	
	
	/**
	 * Runs the relayout on a new thread through StateUpdater.
	 */
	public final void refreshAsync( final boolean animate ) {
		final Thread t = new Thread( new StateUpdater( this, animate ) );
		t.start();
	}
	
		
	/**
	 * Synchronized with refreshTiming, so a relayout and a preload pass do not run at the same
	 * time on one view.
	 */
	private synchronized void updateLayout( final boolean animate ) {
		this.layoutCards( animate );
		
		if ( MainCanvas.refreshPending ) {
			this.adjusting = true;
			this.adjustImages( null );
		}
		
		this.canvas.repaint();
	}
	
	/**
	 * A positive timeout sets a deadline; zero leaves only the budget as the limit. Loading is
	 * skipped when under 250 ms have passed, but lastLoadTime still moves forward. A 1200 budget
	 * after a 500 ms gap drops to 700.
	 */
	private synchronized void refreshTiming( final int timeout ) {
		busy = true;

		final TemplateFormatter loader = getLoader();
		if (loader != null) {
			final long now = new Date().getTime();
			final long dt = now - lastLoadTime;
			long end = 0;
			if (timeout > 0)
				end = now + timeout;
			
			lastLoadTime = now;
			if (dt >= 250) {
				// //reset budget
				if (budget < dt)
					budget = 0;
				else
					budget -= dt;
				
				if (!isTimeUp(now, end)) {
					// // pre-load 
					preloadBehind(loader.largeImages, end);
					// Neighbours behind go first, then those ahead; within each, large images load
					// before small.
					preloadBehind(loader.smallImages, end);
					preloadAhead(loader.largeImages, end);
					preloadAhead(loader.smallImages, end);
				}
			}
		}

		busy = false;

	}
	
	private void preloadAhead(final EntitySerializer policy, final long end) {
		if (policy == null)
			return;

		
		long now = 0;
		if (end > 0)
			now = new Date().getTime();
		
		int cardCount = cards.length;
		int interval = policy.nearRange + 1;
		// Looks ahead from distance nearRange+1 up to aheadRange, and never more than half the deck
		// away. Each uncached image adds aheadCost to the budget.
		while (!isTimeUp(now, end) && (interval <= (cardCount / 2)) && (interval <= policy.aheadRange)) {
			final Card[] cards = getNeighbors(interval, policy, false);
			for (int i = 0; !isTimeUp(now, end) && i < cards.length; i++) {
				Card card = cards[i];
				if (card == null)
					continue;
				if (!isCached(card.getId(), policy.imageWidth)) {
					budget += policy.aheadCost;
					// Images are scaled to the policy width relative to imageSize, e.g. 226 / 452
					// = 0.5.
					this.loadCardImage(card, new Double((double) policy.imageWidth / (double) imageSize));
					
					// The clock is re-read only when a deadline exists, because isTimeUp otherwise
					// ignores it.
					if (end > 0)
						now = new Date().getTime();
				}
			}
			
			++interval;
		}
	}

	private void preloadBehind(final EntitySerializer policy, final long end) {
		if (policy == null)
			return;

		long now = 0;
		if (end > 0)
			now = new Date().getTime();

		int cardCount = cards.length;
		int distance = 0;
		// Looks behind from distance 0 up to nearRange+extraRange, and never more than half the
		// deck away.
		while (!isTimeUp(now, end) && (distance <= (cardCount / 2))
				&& (distance <= policy.nearRange + policy.extraRange)) {
			// Passing true returns one card per distance past nearRange: the one on the side given
			// by direction.
			final Card[] cards = getNeighbors(distance, policy, true);
			for (int i = 0; !isTimeUp(now, end) && i < cards.length; i++) {
				Card card = cards[i];
				if (card == null)
					continue;

				if (!isCached(card.getId(), policy.imageWidth)) {
					budget += policy.behindCost;
					this.loadCardImage(card, new Double((double) policy.imageWidth
							/ (double) imageSize));

					if (end > 0)
						now = new Date().getTime();
				}
			}
			++distance;
		}
	}
	
	
	
	/**
	 * Returns the card at offset along the direction and the one at offset the other way, wrapping
	 * around the deck. For 6 cards with current 5 and offset 2, that gives 1 then 3. Only one card
	 * is returned at offset 0, at the exact middle of an even deck, or past nearRange when skipOffset
	 * is set.
	 */
	private Card[] getNeighbors(final int offset, final EntitySerializer policy, final boolean skipOffset) {

		int pos = 1;
		if (direction < 0)
			pos = -1;
		

		int count = 2;
		if ((offset == 0)
				|| ((offset == (cards.length / 2)) && (cards.length % 2 == 0))
				|| (skipOffset && (offset > policy.nearRange)))
			count = 1;
		
		Card[] selection = new Card[count];
		
		for (int i = 0; i < selection.length && i < 2; i++) {
			// The first card is taken on the direction side and the second on the opposite side,
			// because pos flips each pass.
			int idx = this.current + pos * offset;

			if (idx < 0)
				idx += cards.length;
			else if (idx >= cards.length)
				idx = idx % cards.length;

			if ((idx >= 0) && (idx < cards.length)) {
				selection[i] = cards[idx];
			}

			pos = -pos;
		}

		return selection;
	}

	public final void adjustImages(final MainCanvas canvas) {
		
		if (this.adjusting && (cards != null) && (cards.length > 1)) {
			final long ctime = System.currentTimeMillis();
			boolean continueAdjusting = false;
			
			for (int i = 0; i < cards.length; i++) {
				final Card card = cards[i];
				// A card that is not moving, or has reached its target, gets its moving flag
				// cleared and is skipped.
				if ((card == null) || !card.isMoving()
						|| (card.getX() == card.getTargetX())
						&& (card.getY() == card.getTargetY())) {
					
					if ((card != null) && card.isMoving())
						card.setMoving(false);
					
					continue;
				}
				
				continueAdjusting = continueAdjusting || card.isMoving();
				
				try {
					final int dx1 = card.getStartX();
					final int dx2 = card.getTargetX();
					final int dy1 = card.getStartY();
					final int dy2 = card.getTargetY();
					// Each card moves linearly from its start position to its target over
					// 1000 ms after the move starts.
					final double progress = (ctime - card.getMoveStartTime()) / 1000.0d;
					final int dx = interpolate(dx1, dx2, progress);
					final int dy = interpolate(dy1, dy2, progress);
					if ((dx != dx1) || (dy != dy1))
						card.setPosition(dx, dy);
					
					// The current card is rescaled once 40 percent of the move, 400 ms, has
					// passed.
					if ((i == current) && (progress >= 0.4d))
						card.setScale(computeScale());
					
					if ((dx1 == dx2) && (dy1 == dy2))
						card.setMoving(false);
					
				} catch (final ArrayIndexOutOfBoundsException ex) {
					System.out
							.println("ArrayIndexOutOfBoundsException on adjustImages");
					ex.printStackTrace();
				} 
			}
			
			// Animation ends once no card moves; the current card then gets its final scale and
			// priority 1.
			this.adjusting = continueAdjusting;
			
			if (!this.adjusting && (cards[current] != null)) {
				cards[current].setScale(computeScale());
				cards[current].setPriority(1);
			}
			
			// repaint?
			if (canvas != null) {
				try {
					canvas.repaint();
				} catch (ArrayIndexOutOfBoundsException ex) {
					System.out
							.println("ArrayIndexOutOfBoundsException on Paint");
				}
			}
			
		} else
			this.adjusting = false;
	}

	public final void selectCard(final int index, final MainCanvas canvas) {
		final int prev = current;
		final boolean selected = handleSelect(index);
		if (prev != current) {
			// // Update last viewed card
			final UserSession session = MobileOperations.getInstance()
					.getCurrentUser();
			// The id is stored only with a logged-in user and a card that has an id; it goes in
			// secure storage as a decimal string.
			final EntityId cardId = (session != null) ? Card.getIdOf(cards[current]) : null;
			if (cardId != null) {
				String cardIdValue = null;
				if (cardId != null)
					cardIdValue = Long.toString(cardId.getValue());
				
				final StorageManager storage = StorageManager.getInstance();
				storage.putSecure("LAST_VIEWED_CARD_ID", cardIdValue);
			}
		}
		
		if (selected && (canvas != null)) {
			canvas.repaint();
		}
	}

	/**
	 * Package-level access to the private relayout and load steps, for helper runnables in this
	 * package.
	 */
	static void layoutOf(final CardView view, final boolean animate) {
		view.updateLayout(animate);
	}

	static void refreshTimingOf(final CardView view, final int timeout) {
		// Always passes 0, so the run has no deadline and only the budget limits it.
		view.refreshTiming(0);
	}

	/**
	 * Set and updated only by paintCards.
	 */
	private long lastTapTime = 0;
	private int tapCount = 0;
}
