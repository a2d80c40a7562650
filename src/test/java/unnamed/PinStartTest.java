/*
 * Logs in, sets PIN 1234 as enabled, and restarts so the app opens on the PIN form, where a wrong
 * PIN brings an alert and the right one the main screen. A second restart resets the PIN by
 * password instead: an identity check, the new PIN 4321, then a sync that leaves four cards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The PIN asked at start, and its reset by password. */
public class PinStartTest {

	@Test
	public void wrongPinWarnsRightPinOpensCardsResetByPasswordDefinesANewOneAndSyncs() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		UserSession.setQuickPinCode("1234");
		UserSession.setDisabledQuickPin("false");
		// The PIN form awaited next depends on these two session values outliving the restart.
		Phone.restart();
		Phone.waitFor(PinForm.class);
		Phone.type(SharedHolder.instance.getPin(), "0000");
		Phone.press(SharedHolder.instance.getEnter());
		assertEquals(SharedHolder.instance.getWrongPin(), Phone.alertText());
		Phone.press(javax.microedition.lcdui.Alert.DISMISS_COMMAND.getLabel());
		Phone.waitFor(PinForm.class);
		Phone.type(SharedHolder.instance.getPin(), "1234");
		Phone.press(SharedHolder.instance.getEnter());
		Phone.waitFor(MainCanvas.class);

		// The PIN is still set, so this restart also opens on the PIN form, where the reset
		// starts.
		Phone.restart();
		Phone.waitFor(PinForm.class);
		Phone.press(SharedHolder.instance.getResetPin());
		Phone.waitFor(UserEditForm.class);
		Phone.type(SharedHolder.instance.getPassword(), "secret1");
		Phone.press(SharedHolder.instance.getOk());
		assertEquals(SharedHolder.instance.getIdentityVerified(), Phone.alertText());
		Phone.press(SharedHolder.instance.getOk());
		Phone.waitFor(PinQuestionForm.class);
		Phone.press(SharedHolder.instance.getYes());
		Phone.waitFor(ActivationForm.class);
		Phone.type(SharedHolder.instance.getPin(), "4321");
		Phone.press(SharedHolder.instance.getOk());
		assertEquals(SharedHolder.instance.getPinDefinedMessage(), Phone.alertText());
		Phone.press(SharedHolder.instance.getOk());
		assertEquals(SharedHolder.instance.getSyncAfterAuthQuestion(), Phone.alertText());
		Phone.press(SharedHolder.instance.getYes());
		assertEquals(SharedHolder.instance.getCardsSynchronized(), Phone.alertText());
		Phone.press(SharedHolder.instance.getOk());
		Phone.waitFor(MainCanvas.class);
		// 4321 has replaced 1234.
		assertEquals("4321", UserSession.getQuickPinCode());
		assertEquals(4, Phone.view().cards.length);
	}
}
