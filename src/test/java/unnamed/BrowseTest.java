/*
 * Logs in and waits until the current thumbnail's cached picture differs from the placeholder
 * image. It then steps left and right through the cards and checks that a restart reopens the last
 * card viewed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Browse the thumbnails, drawn with the cards' own pictures; the last viewed card is opened again. */
public class BrowseTest {

	@Test
	public void rightAndLeftMoveThroughTheCardsAndTheLastOneViewedIsReopened() throws Exception {
		Phone.start();
		MainCanvas canvas = Phone.login("ana@example.com", "secret1");
		CardView view = Phone.view();
		assertTrue(view instanceof ThumbnailView);
		assertEquals("Book Club", view.getCurrentCard().getTitle());
		// The cache is a private static field, read through reflection with a null target.
		Field images = CardView.class.getDeclaredField("imageCache");
		images.setAccessible(true);
		Image drawn = null;
		// Repaints up to 50 times, 100 ms apart, while the image is missing or is still the
		// placeholder.
		for (int i = 0; i < 50 && (drawn == null || drawn == CardImageCache.getCardImage(null)); i++) {
			Thread.sleep(100);
			canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
			drawn = ((ImageCache) ((Hashtable) images.get(null)).get(view.getCurrentCard().getId())).getImage(view.imageSize);
		}
		assertNotNull(drawn);
		assertNotSame(CardImageCache.getCardImage(null), drawn);
		// From Book Club, left reaches Market Rewards, and two rights pass Book Club to reach
		// Coffee Club.
		Phone.key(canvas.getKeyCode(Canvas.LEFT));
		assertEquals("Market Rewards", view.getCurrentCard().getTitle());
		Phone.key(canvas.getKeyCode(Canvas.RIGHT));
		Phone.key(canvas.getKeyCode(Canvas.RIGHT));
		assertEquals("Coffee Club", view.getCurrentCard().getTitle());

		Phone.restart();
		assertEquals("Coffee Club", Phone.view().getCurrentCard().getTitle());
	}
}
