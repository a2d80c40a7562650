/*
 * Opens Help and About from the logged-in main screen, checks their content and checks that each
 * returns to the cards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ui.CommandManager;

/** Help and About from the main menu. */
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
		// Seven items, the fifth labelled with the main menu topic.
		assertEquals(7, help.size());
		assertTrue(help.get(4).getLabel().startsWith(SharedHolder.instance.getMainMenu()));
		Phone.press(SharedHolder.instance.getBack());
		Phone.waitFor(MainCanvas.class);
	}

	@Test
	public void aboutFromThePhoneMenuShowsTheMakerAndTheInstalledVersionUntilOk() throws Exception {
		// Opens the phone's own menu through MicroEmulator's CommandManager rather than a form
		// command.
		CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
		List menu = (List) Phone.waitFor(List.class);
		int entry = 0;
		while (!SharedHolder.instance.getAbout().equals(menu.getString(entry)))
			entry++;
		Phone.choose(entry);
		// The alert is read from the current displayable after a fixed pause instead of through
		// waitFor.
		Thread.sleep(1000);
		Alert about = (Alert) Phone.current();
		assertTrue(about.getString(), about.getString().startsWith(SharedHolder.instance.getMadeBy()));
		// The text must end with the version label, a space and 1.0.0.
		assertTrue(about.getString(), about.getString().endsWith(SharedHolder.instance.getVersion() + " 1.0.0"));
		Phone.press(SharedHolder.instance.getOk());
		Phone.waitFor(MainCanvas.class);
	}
}
