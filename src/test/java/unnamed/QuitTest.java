/*
 * Logs in, chooses Quit and polls MicroEmulator for up to 5 s, 50 waits of 100 ms, until its
 * current MIDlet is the Launcher; the last assert reports a timeout.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** Quit ends the MIDlet; the phone shows its launcher again. */
public class QuitTest {

	@Test
	public void quitEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		Phone.press(SharedHolder.instance.getQuit());
		for (int i = 0; i < 50 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++)
			Thread.sleep(100);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
