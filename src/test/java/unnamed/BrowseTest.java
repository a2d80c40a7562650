package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: browse the thumbnails; the last viewed card is opened again. */
public class BrowseTest {

	@Test
	public void rightAndLeftMoveThroughTheCardsAndTheLastOneViewedIsReopened() throws Exception {
		Phone.start();
		MainCanvas canvas = Phone.login("ana@example.com", "secret1");
		CardView view = Phone.view();
		assertTrue(view instanceof CardCarousel2);
		assertEquals("Book Club", view.getCurrentCard().getTitle());
		Phone.key(canvas.getKeyCode(Canvas.LEFT));
		assertEquals("Market Rewards", view.getCurrentCard().getTitle());
		Phone.key(canvas.getKeyCode(Canvas.RIGHT));
		Phone.key(canvas.getKeyCode(Canvas.RIGHT));
		assertEquals("Coffee Club", view.getCurrentCard().getTitle());

		Phone.restart();
		assertEquals("Coffee Club", Phone.view().getCurrentCard().getTitle());
	}
}
