package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** TemplateFormatter and ScreenMetrics.split/splitPairs. */
public class TextRulesTest {

	@Test
	public void placeholdersTakeTheirParameterEachTime() {
		assertEquals("Ana has 4 cards, Ana!", TemplateFormatter.format("#0 has #1 cards, #0!", "Ana", new Integer(4)));
	}

	@Test
	public void missingParameterKeepsItsPlaceholder() {
		assertEquals("a and #1 #2", TemplateFormatter.format("#0 and #1 #2", "a"));
	}

	@Test
	public void hashWithoutAParameterNumberStaysAsItIs() {
		assertEquals("50# off, #x, #4, #10, #a", TemplateFormatter.format("50# off, #x, #4, #10, ##0", "a", "b", "c", "d"));
	}

	@Test
	public void splitKeepsInnerEmptyPartsButNoTrailingOne() {
		assertArrayEquals(new String[] { "a", "", "b" }, ScreenMetrics.split("a;;b;", ";"));
		assertArrayEquals(new String[] { "", "x", "y" }, ScreenMetrics.split(";|,.'|;x;|,.'|;y", ";|,.'|;"));
	}

	@Test
	public void splitOfNoTextOrNoSeparator() {
		assertEquals(0, ScreenMetrics.split(null, ";").length);
		assertArrayEquals(new String[] { "" }, ScreenMetrics.split("", ";"));
		assertArrayEquals(new String[] { "a;b" }, ScreenMetrics.split("a;b", ""));
	}

	@Test
	public void pairsSplitIntoKeyAndValue() {
		assertArrayEquals(new String[][] { { "Points", "120" }, { "Level", "Gold" } },
				ScreenMetrics.splitPairs("Points=,.'=120;|,.'|;Level=,.'=Gold", ";|,.'|;", "=,.'="));
	}

	@Test
	public void pairWithoutSeparatorIsEmptyAndExtraPartsAreDropped() {
		assertArrayEquals(new String[][] { { "a", "b" }, { null, null } }, ScreenMetrics.splitPairs("a=b=c;d", ";", "="));
		assertEquals(0, ScreenMetrics.splitPairs(null, ";", "=").length);
	}
}
