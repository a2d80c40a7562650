/*
 * Logs in and opens the settings form three times: to define 1234, to try a two-digit PIN that is
 * refused before 5678 is set on the same form, and to disable the PIN, after which a restart opens
 * straight on the main screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Define, change or disable the quick PIN in the settings. */
public class SettingsPinTest {

	/**
	 * Returns the alert the form raises, for the caller to compare.
	 */
	private static String setPin(String code) throws Exception {
		Phone.press(SharedHolder.instance.getSettings());
		Phone.waitFor(ActivationForm.class);
		Phone.type(SharedHolder.instance.getPin(), code);
		Phone.press(SharedHolder.instance.getOk());
		return Phone.alertText();
	}

	@Test
	public void aPinIsDefinedChangedAndDisabledAndAShortOneRefused() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		assertEquals(SharedHolder.instance.getPinDefinedMessage(), setPin("1234"));
		Phone.press(SharedHolder.instance.getOk());
		Phone.waitFor(MainCanvas.class);
		assertEquals("1234", UserSession.getQuickPinCode());

		assertEquals(SharedHolder.instance.getPinMustBeFourDigits(), setPin("12"));
		Phone.press(SharedHolder.instance.getBack());
		Phone.waitFor(ActivationForm.class);
		Phone.type(SharedHolder.instance.getPin(), "5678");
		Phone.press(SharedHolder.instance.getOk());
		// The alert text is not checked here; the stored PIN below is.
		Phone.alertText();
		Phone.press(SharedHolder.instance.getOk());
		Phone.waitFor(MainCanvas.class);
		assertEquals("5678", UserSession.getQuickPinCode());

		Phone.press(SharedHolder.instance.getSettings());
		Phone.waitFor(ActivationForm.class);
		Phone.press(SharedHolder.instance.getDisablePin());
		assertEquals(SharedHolder.instance.getPinDisabledMessage(), Phone.alertText());
		Phone.press(SharedHolder.instance.getOk());
		Phone.waitFor(MainCanvas.class);
		assertNull(UserSession.getQuickPinCode());
		Phone.restart();
		// If the PIN form came first, this wait would fail after 20 s.
		Phone.waitFor(MainCanvas.class);
	}
}
