/*
 * Logs in, picks entry 1 of the language list and checks that the shared texts became Portuguese,
 * then restarts and checks that the choice and its labels remain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Change the language; it is kept across starts. */
public class LanguageTest {

	@Test
	public void portugueseIsChosenAndKeptAcrossStarts() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		Phone.press(SharedHolder.instance.getChangeLanguage());
		Phone.choose(1);
		MainCanvas canvas = (MainCanvas) Phone.waitFor(MainCanvas.class);
		assertTrue(SharedHolder.instance instanceof PortugueseTexts);
		assertEquals(new PortugueseTexts().getNoCardsFound(), SharedHolder.instance.getNoCardsFound());

		// Restart puts a fresh UiStrings into SharedHolder, so the next check passes only if the
		// app reloads the saved choice.
		Phone.restart();
		assertTrue(SharedHolder.instance instanceof PortugueseTexts);
		Phone.press(new PortugueseTexts().getAbout());
		assertEquals(new PortugueseTexts().getAbout(), ((javax.microedition.lcdui.Alert) Phone.waitFor(javax.microedition.lcdui.Alert.class)).getTitle());
	}
}
