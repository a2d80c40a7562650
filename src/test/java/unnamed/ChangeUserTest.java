/*
 * Checks that declining the change-user warning returns to the cards. Accepting it opens the login
 * form titled for a user change, and logging in as another account replaces both the shown cards
 * and the current user.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Change user. */
public class ChangeUserTest {

	@Test
	public void noKeepsTheCardsYesLogsInAnotherUser() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		Phone.press(SharedHolder.instance.getChangeUser());
		assertEquals(SharedHolder.instance.getChangeUserWarning(), Phone.alertText());
		Phone.press(SharedHolder.instance.getNo());
		Phone.waitFor(MainCanvas.class);

		Phone.press(SharedHolder.instance.getChangeUser());
		Phone.alertText();
		Phone.press(SharedHolder.instance.getYes());
		assertEquals(SharedHolder.instance.getChangeUserTitle(), Phone.waitFor(LoginForm.class).getTitle());
		Phone.login("rui@example.com", "secret2");
		assertEquals("Cinema Pass", Phone.titles(Phone.view()));
		assertEquals("rui@example.com", MobileOperations.getInstance().getCurrentUser().getName());
	}
}
