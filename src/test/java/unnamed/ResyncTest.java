package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Synchronize again from the menu. */
public class ResyncTest {

	@Test
	public void aChangeOnTheServerAppearsAfterSynchronizing() throws Exception {
		Phone.start();
		Phone.login("ana@example.com", "secret1");
		// Renames the card in the backend's data file. The phone sees the change only after the
		// sync below.
		Phone.changeData("| Book Club |", "| Library Club |");
		Phone.press(SharedHolder.instance.getSynchronizeCards());
		assertEquals(SharedHolder.instance.getCardsSynchronized(), Phone.alertText());
		Phone.press(SharedHolder.instance.getOk());
		Phone.waitFor(MainCanvas.class);
		// The titles are again in alphabetical order, so the renamed card moves from first to
		// third.
		assertEquals("Coffee Club, Fuel Club, Library Club, Market Rewards", Phone.titles(Phone.view()));

		// cards saved as a sync saves them leave the user's store closed, so the next sync drops it
		MobileOperations.getInstance().saveEntities(Phone.view().cards);
		MobileOperations.getInstance().sync();
		assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("CardmobiliTableUser_1001"));
	}
}
