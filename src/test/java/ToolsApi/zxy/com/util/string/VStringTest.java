/*
 * Tests padding, cutting and column splitting in VString and VFixChars, measured in GBK bytes
 * where a Chinese character counts as two; also literal replace, remove and split.
 */
package ToolsApi.zxy.com.util.string;

import static org.junit.Assert.*;

import org.junit.Test;

public class VStringTest {

	@Test
	public void padsAndCutsByGbkBytes() {
		// "中" is 2 bytes, so two pad characters reach 4; a true last argument cuts longer input to
		// the width, and false leaves it unchanged.
		assertEquals("00中", VString.leftPad("中", '0', 4, false));
		assertEquals("中文  ", VString.rightPad("中文", ' ', 6, false));
		assertEquals("abc", VString.leftPad("abcdef", '0', 3, true));
		assertEquals("abcdef", VString.rightPad("abcdef", '0', 3, false));
		// A 5-byte limit holds 中文 (4 bytes) plus a.
		assertEquals("中文a", VString.cutString("中文ab", 5));
		assertEquals("中文", VString.cutString("中文", 4));
		assertEquals("", VString.cutString("中文", 0));
	}

	@Test
	public void replacesRemovesAndSplits() {
		// The search text is literal, not a regex; an empty search returns the input unchanged.
		assertEquals("a--b--c", VString.replaceAll("a.b.c", ".", "--"));
		assertEquals("aaa", VString.replaceAll("aaa", "", "x"));
		assertEquals("abc", VString.remove("a,b,,c,", ","));
		// Empty fields, trailing ones included, are kept, and separators may be several characters
		// long; empty input gives no elements.
		assertArrayEquals(new String[] { "a", "", "b", "" }, VString.split("a,,b,", ","));
		assertArrayEquals(new String[] { "", "x" }, VString.split("::x", "::"));
		assertEquals(0, VString.split("", ",").length);
	}

	@Test
	public void fixCharsPadOrThrow() throws Exception {
		// Unlike VString, VFixChars throws when the input is longer than the width.
		assertEquals("  中", VFixChars.leftPad("中", ' ', 4));
		assertEquals("中00", VFixChars.rightPad("中", '0', 4));
		try {
			VFixChars.leftPad("中文", ' ', 3);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("超最大长度[3]"));
		}
	}

	@Test
	public void splitsColumnsByByteWidths() throws Exception {
		// Widths are in bytes: 4 takes 中文, 2 takes ab and 1 takes "1", and the leftover "2" is
		// ignored; "中a" is only 3 bytes against widths summing to 4, so it throws.
		assertArrayEquals(new String[] { "中文", "ab", "1" }, VFixChars.splitCols("中文ab12", new int[] { 4, 2, 1 }, null));
		try {
			VFixChars.splitCols("中a", new int[] { 2, 2 }, null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("[4]"));
		}
		try {
			VFixChars.splitCols("abc", new int[] { 1, 0 }, null);
			fail();
		} catch (Exception e) {
		}
	}
}
