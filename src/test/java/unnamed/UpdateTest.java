/*
 * Drives the app through Phone along two paths to an update. With a newer version in the data,
 * sync shows a prompt built from the newer-version message with both versions filled in. With the
 * password changed in the data, sync fails with a data format error that ends in the update
 * suggestion. Either way, answering yes must hand the download address to the platform, seen here
 * by a listener that appends every message text to the shared buffer.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The update offer and the error report prompt hand the download URL to the platform. */
public class UpdateTest {

	private static final StringBuffer platform = new StringBuffer();

	@Test
	public void aNewerVersionIsOfferedAndARefusedSyncOffersTheUpdateToo() throws Exception {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				platform.append(text).append('\n');
			}
		});
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		Phone.changeData("version | 1.0.0 |", "version | 1.2.0 |");
		String offer = SharedHolder.instance.getNewerVersionMessage();
		Phone.press(SharedHolder.instance.getSynchronizeCards());
		String prompt = Phone.alertText();
		assertTrue(prompt, prompt.startsWith(offer.substring(0, offer.indexOf("#0"))) && prompt.contains("1.2.0") && prompt.contains("1.0.0"));
		Phone.press(SharedHolder.instance.getYes());
		waitForPlatform("http://127.0.0.1:8765/download/app.jad");

		Phone.restart();
		Phone.changeData("secret1", "changed");
		// Clearing the buffer keeps the address left from the first offer from satisfying the
		// second wait.
		platform.setLength(0);
		Phone.press(SharedHolder.instance.getSynchronizeCards());
		String error = Phone.alertText();
		assertTrue(error, error.startsWith(SharedHolder.instance.getDataFormatErrorMessage()) && error.endsWith(SharedHolder.instance.getUpdateSuggestionMessage()));
		Phone.press(SharedHolder.instance.getYes());
		waitForPlatform("http://127.0.0.1:8765/download/app.jad");
	}

	private static void waitForPlatform(String url) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, before failing.
		for (int i = 0; i < 100 && platform.indexOf(url) < 0; i++)
			Thread.sleep(100);
		assertTrue(platform.toString(), platform.indexOf(url) >= 0);
	}
}
