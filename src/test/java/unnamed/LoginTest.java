/*
 * Drives one login form through three tries: email only, a wrong password, then the right one. It
 * checks in turn that the form stays, that the server's error alert leaves no current user, and
 * that the four synced cards are saved and shown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Log in and sync. */
public class LoginTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void emptyFieldDoesNothingWrongPasswordShowsServerErrorRightOneSyncsCards() throws Exception {
		Phone.waitFor(LoginForm.class);
		Phone.type(SharedHolder.instance.getEmail(), "ana@example.com");
		Phone.press(SharedHolder.instance.getLogin());
		// Nothing is awaited here, so the check below only shows that no other screen came within
		// 300 ms.
		Thread.sleep(300);
		assertTrue(Phone.current() instanceof LoginForm);

		Phone.type(SharedHolder.instance.getPassword(), "wrong");
		Phone.press(SharedHolder.instance.getLogin());
		assertEquals(SharedHolder.instance.getWrongCredentialsMessage(), Phone.alertText());
		assertEquals(null, MobileOperations.getInstance().getCurrentUser());
		Phone.press(SharedHolder.instance.getBack());

		Phone.login("ana@example.com", "secret1");
		assertEquals("Book Club, Coffee Club, Fuel Club, Market Rewards", Phone.titles(Phone.view()));
		assertEquals(4, AppContext.getInstance().listEntities(EntityType.CARD).length);
		assertEquals("ana@example.com", MobileOperations.getInstance().getCurrentUser().getName());
	}
}
