/*
 * Checks the quick and select 2-D sorters, which reorder whole rows by one key column through a
 * pluggable comparer. Each row carries its original index, so the tests can confirm that rows
 * moved intact. CompStringByNumber orders numeric strings by value with null and then the empty
 * string first. The default comparer uses natural order, and setOrderAsc(false) reverses it.
 */
package ToolsApi.zxy.com.util.array2.sort;

import static org.junit.Assert.*;

import org.junit.Test;

public class Array2SortTest {

	/** 每行为 {键, 原始行号} */
	private static Object[][] rows(Object... keys) {
		Object[][] ret = new Object[keys.length][];
		for (int i = 0; i < keys.length; i++) {
			ret[i] = new Object[] { keys[i], i };
		}
		return ret;
	}

	private static void assertSorted(Object[] keys, Object[][] sorted, Object... expected) {
		assertEquals(expected.length, sorted.length);
		for (int i = 0; i < sorted.length; i++) {
			assertEquals(expected[i], sorted[i][0]);
			assertEquals(keys[(Integer) sorted[i][1]], sorted[i][0]); // 整行一起移动
		}
	}

	/**
	 * Includes null, an empty string and the duplicates 10 and 3 to test ties and blanks.
	 */
	private static final Object[] KEYS = { "10", "9", null, "3", "", "10", "1", "25", "3", "7", "100", "2" };

	@Test
	public void quickSortOrdersNumericStrings() {
		Array2SortQuick s = new Array2SortQuick();
		s.setComper(new CompStringByNumber());
		assertSorted(KEYS, s.sort(rows(KEYS), 0), null, "", "1", "2", "3", "3", "7", "9", "10", "10", "25", "100");
		s.setOrderAsc(false);
		assertSorted(KEYS, s.sort(rows(KEYS), 0), "100", "25", "10", "10", "9", "7", "3", "3", "2", "1", "", null);
	}

	@Test
	public void selectSortOrdersNumericStrings() {
		Array2SortSelect s = new Array2SortSelect();
		s.setComper(new CompStringByNumber());
		assertSorted(KEYS, s.sort(rows(KEYS), 0), null, "", "1", "2", "3", "3", "7", "9", "10", "10", "25", "100");
	}

	@Test
	public void defaultComparerKeepsNaturalOrder() {
		Object[] nums = { 10, 9, null, 3, 10, 1, 25, 3, 7, 100, 2 };
		assertSorted(nums, new Array2SortQuick().sort(rows(nums), 0), null, 1, 2, 3, 3, 7, 9, 10, 10, 25, 100);
		Object[] texts = { "10", "9", "2" };
		// Without CompStringByNumber, strings compare lexically, so "10" < "2" < "9".
		assertSorted(texts, new Array2SortSelect().sort(rows(texts), 0), "10", "2", "9");
	}

	@Test
	public void nullOrOneRowComesBackAsItIs() {
		assertNull(new Array2SortQuick().sort(null, 0));
		Object[][] one = rows("x");
		// A single row comes back as the same array, not a copy.
		assertSame(one, new Array2SortQuick().sort(one, 0));
	}
}
