package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 12 and 13: Help and About from the main menu. */
public class HelpAboutTest {

	@BeforeClass
	public static void logIn() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
	}

	@Test
	public void helpShowsTheTopicsAndBackReturnsToTheCards() throws Exception {
		Phone.press(SharedHolder.instance.getHelp());
		HelpForm help = (HelpForm) Phone.waitFor(HelpForm.class);
		assertEquals(7, help.size());
		assertTrue(help.get(4).getLabel().startsWith(SharedHolder.instance.getMainMenu()));
		Phone.press(SharedHolder.instance.getBack());
		Phone.waitFor(MainCanvas.class);
	}

	@Test
	public void aboutShowsTheMakerAndTheInstalledVersion() throws Exception {
		Phone.press(SharedHolder.instance.getAbout());
		Alert about = (Alert) Phone.waitFor(Alert.class);
		assertTrue(about.getString(), about.getString().startsWith(SharedHolder.instance.getMadeBy()));
		assertTrue(about.getString(), about.getString().endsWith(SharedHolder.instance.getVersion() + " 1.0.0"));
		Phone.restart();
	}
}
