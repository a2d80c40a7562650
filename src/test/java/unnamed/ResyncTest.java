package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: synchronize again from the menu. */
public class ResyncTest {

	@Test
	public void aChangeOnTheServerAppearsAfterSynchronizing() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		Phone.changeData("| Book Club |", "| Library Club |");
		Phone.press(SharedHolder.instance.getSynchronizeCards());
		assertEquals(SharedHolder.instance.getCardsSynchronized(), Phone.alertText());
		Phone.press(SharedHolder.instance.getOk());
		Phone.waitFor(MainCanvas.class);
		assertEquals("Coffee Club, Fuel Club, Library Club, Market Rewards", Phone.titles(Phone.view()));
	}
}
