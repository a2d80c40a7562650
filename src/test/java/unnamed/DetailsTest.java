/*
 * Logs in once for the class, then drives the card screens through the Phone helper and compares
 * form text built from each StringItem's label and text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cardmobili.mobile.midlet.Resources;

/** Card details, extra info and the barcode view. */
public class DetailsTest {

	@BeforeClass
	public static void logIn() throws Exception {
		Phone.start();
		Phone.changeData("| 7711 0042 |", "| |");
		Phone.login("ana@example.com", "secret1");
	}

	/**
	 * Items other than StringItem are skipped; each kept item adds its label, its text and a
	 * newline.
	 */
	private static String text(Form form) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++)
			if (form.get(i) instanceof StringItem)
				text.append(form.get(i).getLabel()).append(((StringItem) form.get(i)).getText()).append('\n');
		return text.toString();
	}

	@Test
	public void detailsExtraInfoBarcodeAndTheSmallScreenAlert() throws Exception {
		Phone.showCard("Coffee Club");
		Phone.press(SharedHolder.instance.getCardDetails());
		String details = text((Form) Phone.waitFor(CardDetailsForm.class));
		// The joined text doubles as the failure message.
		assertTrue(details, details.contains("4000 1234 5678 9010") && details.contains("Points") && details.contains("120"));

		Phone.press(SharedHolder.instance.getExtraInfo());
		String extra = text((Form) Phone.waitForTitle(SharedHolder.instance.getCardExtraInfo()));
		assertTrue(extra, extra.contains("Corner Coffee") && extra.contains("Espresso"));
		Phone.press(SharedHolder.instance.getBack());
		Phone.waitForTitle(SharedHolder.instance.getViewCard());

		Phone.press(SharedHolder.instance.getBarcode());
		((BannerCanvas) Phone.waitFor(BannerCanvas.class)).keyPressed(Canvas.KEY_NUM5);
		Phone.waitFor(CardDetailsForm.class);

		ScreenMetrics screen = Resources.screen;
		// A 120 by 140 screen makes the barcode command show the small-screen warning. The real
		// metrics are put back right after, so later steps and tests see them.
		Resources.screen = new ScreenMetrics(120, 140);
		Phone.press(SharedHolder.instance.getBarcode());
		assertEquals(SharedHolder.instance.getSmallScreenWarning(), Phone.alertText());
		Resources.screen = screen;
		// After the warning, OK still opens the barcode.
		Phone.press(SharedHolder.instance.getOk());
		((BannerCanvas) Phone.waitFor(BannerCanvas.class)).keyPressed(Canvas.KEY_NUM5);
		// Restarts the app before the class's other tests run.
		Phone.restart();
	}

	@Test
	public void barcodeOfACardWithNeitherSubtitleNorNumberIsDrawn() throws Exception {
		Phone.showCard("Book Club");
		Phone.press(SharedHolder.instance.getCardDetails());
		Phone.waitFor(CardDetailsForm.class);
		Phone.press(SharedHolder.instance.getBarcode());
		BannerCanvas banner = (BannerCanvas) Phone.waitFor(BannerCanvas.class);
		// Painting into an off-screen image checks that drawing works without a subtitle or
		// number; nothing is asserted beyond not throwing.
		banner.paint(Image.createImage(banner.getWidth(), banner.getHeight()).getGraphics());
		banner.keyPressed(Canvas.KEY_NUM5);
		Phone.waitFor(CardDetailsForm.class);
		Phone.press(SharedHolder.instance.getBack());
		Phone.waitFor(MainCanvas.class);
	}

	@Test
	public void aPlaceholderPictureGivesTheInvalidBarcodeAlert() throws Exception {
		Phone.showCard("Fuel Club");
		Phone.press(SharedHolder.instance.getCardDetails());
		Phone.waitFor(CardDetailsForm.class);
		Phone.press(SharedHolder.instance.getBarcode());
		assertEquals(SharedHolder.instance.getInvalidBarcodeMessage(), Phone.alertText());
		// Back from the alert lands on the details form, and a second back returns to the cards.
		Phone.press(SharedHolder.instance.getBack());
		Phone.waitFor(CardDetailsForm.class);
		Phone.press(SharedHolder.instance.getBack());
		Phone.waitFor(MainCanvas.class);
	}
}
