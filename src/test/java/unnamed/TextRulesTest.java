/*
 * Calls the static text helpers with literal inputs and compares exact results, so the tests share
 * no state; only the MD5 test reuses one MessageDigester across all its cases, which is what
 * checks that each digest starts a fresh hash.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** TemplateFormatter, ScreenMetrics.split/splitPairs and the MD5 of MessageDigester. */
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
		// Each # is read together with all the digits after it, so "#10" is parameter ten, not
		// parameter one followed by "0"; like "#4", it is out of range for four parameters, so
		// both stay as written. In "##0" the first # has no digit and stays, and the second takes
		// "a".
		assertEquals("50# off, #x, #4, #10, #a", TemplateFormatter.format("50# off, #x, #4, #10, ##0", "a", "b", "c", "d"));
	}

	@Test
	public void splitKeepsInnerEmptyPartsButNoTrailingOne() {
		// The separator may be several characters long; a text that starts with it gives a leading
		// empty part, while a closing separator adds no part.
		assertArrayEquals(new String[] { "a", "", "b" }, ScreenMetrics.split("a;;b;", ";"));
		assertArrayEquals(new String[] { "", "x", "y" }, ScreenMetrics.split(";|,.'|;x;|,.'|;y", ";|,.'|;"));
	}

	@Test
	public void splitOfNoTextOrNoSeparator() {
		// No text gives no parts, empty text gives one empty part, and an empty separator leaves
		// the text whole.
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
		// The item "a=b=c" keeps only its first two parts, and "d", which has no pair separator,
		// still yields a pair of two nulls rather than being dropped.
		assertArrayEquals(new String[][] { { "a", "b" }, { null, null } }, ScreenMetrics.splitPairs("a=b=c;d", ";", "="));
		assertEquals(0, ScreenMetrics.splitPairs(null, ";", "=").length);
	}

	@Test
	public void md5GivesTheRfc1321ValuesAndStartsAgainAfterEachDigest() {
		String[][] cases = {
			{ "", "d41d8cd98f00b204e9800998ecf8427e" },
			{ "abc", "900150983cd24fb0d6963f7d28e17f72" },
			{ "message digest", "f96b697d7cb7938d525a2f31aaf161d0" },
			{ "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", "d174ab98d277d9f5a5611c2c9f419d9f" },
			{ "12345678901234567890123456789012345678901234567890123456789012345678901234567890",
				"57edf4a22be3c955ac49da2e2107b67a" } };
		MessageDigester md = new MessageDigester();
		for (int i = 0; i < cases.length; i++) {
			// Without a reset after each digest, the "abc" case would also hash the earlier input
			// and miss its expected value.
			md.update(cases[i][0].getBytes());
			StringBuffer hex = new StringBuffer();
			byte[] digest = md.digest();
			for (int j = 0; j < digest.length; j++)
				hex.append(Integer.toHexString(0x100 | (digest[j] & 0xff)).substring(1));
			// The input text is the failure message, so a failing case names itself.
			assertEquals(cases[i][0], cases[i][1], hex.toString());
		}
	}
}
