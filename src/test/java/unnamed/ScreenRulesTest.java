/*
 * Starts the phone and logs in once for the class; the PIN tests show their form with
 * MainMidlet.show and drive it through Phone. Since the tests share one phone, the PIN test clears
 * the stored PIN at its end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cardmobili.mobile.midlet.MainMidlet;

/** The rules that need the phone: ActivationForm's checks, PinForm's anti-attack wait, ImageCache. */
public class ScreenRulesTest {

	private static UiStrings texts;
	private static UserSession user;

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		texts = SharedHolder.instance;
		user = MobileOperations.getInstance().getCurrentUser();
	}

	@Test
	public void activationRefusesANotNumericPin() throws Exception {
		// Kept to show that a refused PIN leaves the stored one unchanged.
		String stored = UserSession.getQuickPinCode();
		MainMidlet.show(new ActivationForm(user, true, false), false);
		ActivationForm form = (ActivationForm) Phone.waitFor(ActivationForm.class);
		TextField field = (TextField) form.get(form.size() - 1);
		// as on a phone whose numeric field lets other keys through
		field.setConstraints(TextField.ANY);
		field.setString("12a4");
		Phone.press(texts.getOk());
		assertEquals(texts.getPinMustBeNumeric(), Phone.alertText());
		assertEquals(stored, UserSession.getQuickPinCode());
	}

	@Test
	public void thirdWrongPinMakesEvenTheRightOneWait() throws Exception {
		UserSession.setQuickPinCode("1357");
		MainMidlet.show(new PinForm(user), false);
		String wait = texts.getAntiAttackLabel() + " " + texts.getWaitLabel() + " ";
		enterPin("2468");
		assertEquals(texts.getWrongPin(), Phone.alertText());
		Phone.press(texts.getOk());
		enterPin("2468");
		Phone.press(texts.getOk());
		// The third wrong try in a row adds a 30 s wait to the alert.
		enterPin("0000");
		assertEquals(texts.getWrongPin() + "\n" + wait + "30 " + texts.getSecondsToRetryLabel(), Phone.alertText());
		Phone.press(texts.getOk());

		// During the wait even the right PIN gets the wait alert, and the form comes back.
		enterPin("1357");
		assertTrue(Phone.alertText().startsWith(wait));
		Phone.press(texts.getOk());
		Phone.waitFor(PinForm.class);

		// the 30 s are over
		Field waitUntil = PinForm.class.getDeclaredField("waitUntil");
		waitUntil.setAccessible(true);
		waitUntil.setLong(null, System.currentTimeMillis() - 1);
		// After the wait one wrong try gives the plain alert again, and the right PIN opens the
		// main screen.
		enterPin("2468");
		assertEquals(texts.getWrongPin(), Phone.alertText());
		Phone.press(texts.getOk());
		enterPin("1357");
		Phone.waitFor(MainCanvas.class);
		UserSession.setQuickPinCode(null);
	}

	@Test
	public void imageCacheKeepsTwoImagesAndReplacesTheOneNotUsedLast() {
		ImageCache cache = new ImageCache(null);
		Image a = Image.createImage(100, 10);
		Image b = Image.createImage(200, 10);
		Image c = Image.createImage(300, 10);
		cache.putImage(a, false);
		cache.putImage(b, false);
		// A 100-wide image answers a request for 103 but not for 104; since a was used after b, c
		// replaces b.
		assertSame(a, cache.getImage(103));
		assertNull(cache.getImage(104));
		assertSame(b, cache.getImage(200));
		cache.getImage(100);
		cache.putImage(c, false);
		assertNull(cache.getImage(200));
		assertSame(a, cache.getImage(100));
		assertSame(c, cache.getImage(300));
	}

	@Test
	public void pinnedImageDoesNotReplaceAnUnpinnedOneOfItsWidth() {
		ImageCache cache = new ImageCache(null);
		Image pinned = Image.createImage(101, 10);
		Image unpinned = Image.createImage(100, 10);
		cache.putImage(pinned, true);
		// With only the pinned 101-wide image, width 100 is not replaceable; the unpinned 100 then
		// stays after the pinned one is put again, and answers 101.
		assertFalse(cache.isReplaceable(100));
		cache.putImage(unpinned, false);
		assertSame(unpinned, cache.getImage(100));
		assertTrue(cache.isReplaceable(100));
		cache.putImage(pinned, true);
		assertSame(unpinned, cache.getImage(101));
		assertFalse(cache.isReplaceable(200));
	}

	private static void enterPin(String pin) throws Exception {
		// Waiting first lets each try start once the previous alert has returned to the form.
		Phone.waitFor(PinForm.class);
		Phone.type(texts.getPin(), pin);
		Phone.press(texts.getEnter());
	}
}
