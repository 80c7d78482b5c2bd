/*
 * Tests VDate and VWeekend: adding days and months, counting days between yyyyMMdd dates, month
 * lengths, reformatting partial or timed date strings, rejecting impossible dates and finding week
 * bounds. Each test uses only static calls, except the weekend test, which builds one VWeekend per
 * week.
 */
package ToolsApi.zxy.com.util.date;

import static org.junit.Assert.*;

import org.junit.Test;

public class DateTest {

	@Test
	public void addsAndCountsDays() throws Exception {
		// 2024 is a leap year, so Feb 28 plus one day is Feb 29, while in 2023 it rolls to Mar 1;
		// a null format gives yyyyMMdd.
		assertEquals("20240229", VDate.addDays("20240228", 1, null));
		assertEquals("20230301", VDate.addDays("20230228", 1, null));
		// Jan 31 plus one month is clamped to the last day of February, which is the 29th in 2024.
		assertEquals("2024-02-29", VDate.addMonths("20240131", 1, "yyyy-MM-dd"));
		// 31 days of January plus 29 of February 2024 gives 60; equal dates give 0.
		assertEquals(60, VDate.getLessDays("20240101", "20240301"));
		assertEquals(0, VDate.getLessDays("20240101", "20240101"));
		// 1900 divides by 100 but not 400, so February has 28 days; 2000 divides by 400, so it has
		// 29.
		assertEquals(28, VDate.getDayCount(1900, 2));
		assertEquals(29, VDate.getDayCount(2000, 2));
		assertEquals(29, VDate.getDayCount(2024, 2));
		assertEquals(30, VDate.getDayCount(2024, 4));
	}

	@Test
	public void formatsShortAndLongDates() throws Exception {
		// A missing month or day defaults to 01, and blank input returns an empty string.
		assertEquals("20240101", VDate.formatDateString("2024", null));
		assertEquals("20240201", VDate.formatDateString("202402", "yyyyMMdd"));
		assertEquals("2024/02/15", VDate.formatDateString("20240215", "yyyy/MM/dd"));
		// A 14-digit string carries the time as HHmmss after the date.
		assertEquals("10:30:45", VDate.formatDateString("20240215103045", "HH:mm:ss"));
		assertEquals("", VDate.formatDateString(" ", "yyyy"));
	}

	@Test
	public void impossibleDatesAndLengthsThrow() {
		// The rejected inputs are month 13, Feb 29 of 2023, April 31, hour 24, minute 60, a
		// 7-digit string and non-digits; each message must quote its input.
		String[] bad = { "20241301", "20230229", "20240431", "20240101240000", "20240101006000", "2024010", "2024ab01" };
		for (String s : bad) {
			try {
				VDate.formatDateString(s, "yyyy");
				fail(s);
			} catch (Exception e) {
				assertTrue(e.getMessage().contains(s));
			}
		}
		try {
			VDate.addDays("20230229", 1, null);
			fail();
		} catch (Exception e) {
		}
	}

	@Test
	public void weekendBoundsAndChineseWeekDay() throws Exception {
		// Weeks run Sunday to Saturday, so week 1 of 2024 begins on Sunday 2023-12-31 because Jan
		// 1 2024 is a Monday.
		VWeekend w = new VWeekend(2024, 1);
		assertEquals("20231231", w.getBegindate("yyyyMMdd"));
		assertEquals("20240106", w.getEnddate("yyyyMMdd"));
		w = new VWeekend(2024, 2);
		assertEquals("20240107", w.getBegindate("yyyyMMdd"));
		assertEquals("20240113", w.getEnddate("yyyyMMdd"));
		assertEquals("一", VWeekend.getWeekDayCh("20240101"));
		assertEquals("日", VWeekend.getWeekDayCh("20240107"));
	}
}
