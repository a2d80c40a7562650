package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Typing filters the cards. */
public class SearchTest {

	@Test
	public void typingFiltersTheCardsAndNoMatchSaysSo() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		// 2 twice: "b"
		Phone.key(Canvas.KEY_NUM2);
		Phone.key(Canvas.KEY_NUM2);
		// Fixed pauses let the two presses of 2 settle into the one letter "b" and the filter run
		// before the check.
		Thread.sleep(1500);
		assertEquals("b", ((MainCanvas) Phone.current()).getStatusText(false));
		assertEquals("Book Club", Phone.titles(Phone.view()));
		// then 9: "bw" matches nothing
		Phone.key(Canvas.KEY_NUM9);
		Thread.sleep(500);
		assertEquals(SharedHolder.instance.getNoCardsFound(), Phone.message(Phone.view()));
		// the clear key takes the letter back
		Phone.key(-8);
		Thread.sleep(500);
		assertEquals("Book Club", Phone.titles(Phone.view()));
	}
}
