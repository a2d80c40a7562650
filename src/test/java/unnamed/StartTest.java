package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start opens the login form, the cards, or the PIN form. */
public class StartTest {

	@Test
	public void firstRunLogsInStoredLoginOpensCardsStoredPinAsksForIt() throws Exception {
		// Expects no stored login, though start keeps the record stores left by earlier starts in
		// the same run.
		Phone.start();
		assertTrue(Phone.current() instanceof LoginForm);
		Phone.login("ana@example.com", "secret1");

		Phone.restart();
		assertTrue(Phone.current() instanceof MainCanvas);

		UserSession.setQuickPinCode("1234");
		UserSession.setDisabledQuickPin("false");
		// A stored, enabled PIN makes the next start ask for it.
		Phone.restart();
		assertTrue(Phone.current() instanceof PinForm);
	}
}
