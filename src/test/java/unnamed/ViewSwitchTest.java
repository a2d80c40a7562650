/*
 * Logs in and checks that the card canvas opens on ThumbnailView, then presses * twice to reach
 * TextListView, whose hint then names thumbnails, and uses the view-thumbnails command to go back.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Key * pressed twice, or the menu, switches between thumbnails and the text list. */
public class ViewSwitchTest {

	@Test
	public void starTwiceShowsTheTextListAndTheMenuBringsTheThumbnailsBack() throws Exception {
		Phone.start();
		MainCanvas canvas = Phone.login("ana@example.com", "secret1");
		assertTrue(Phone.view() instanceof ThumbnailView);
		Phone.key(Canvas.KEY_STAR);
		Phone.key(Canvas.KEY_STAR);
		assertTrue(Phone.view() instanceof TextListView);
		assertTrue(canvas.getHintText().equals(SharedHolder.instance.getThumbnails()));
		Phone.press(SharedHolder.instance.getViewThumbnails());
		assertTrue(Phone.view() instanceof ThumbnailView);
	}
}
