/*
 * Checks strings as either an int-range integer or a 14-digit yyyyMMddHHmmss timestamp whose day
 * is validated against that month's length.
 */
package ToolsApi.zxy.com.util.verify;

import ToolsApi.zxy.com.util.date.VDate;

/**
 * 数据格式校验
 */
public final class VVerify {

	/**
	 * 是否为int范围内的整数
	 */
	public static boolean isInteger(String s) {
		try {
			// Null, non-numeric or out-of-int-range input throws here and yields false.
			Integer.parseInt(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 是否为有效的14位日期时间yyyyMMddHHmmss
	 */
	public static boolean IsDateTime14(String s) {
		if (s == null || s.length() != 14) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		// These parses cannot throw, because the loop above confirmed all 14 chars are digits.
		int year = Integer.parseInt(s.substring(0, 4));
		int month = Integer.parseInt(s.substring(4, 6));
		int day = Integer.parseInt(s.substring(6, 8));
		if (month < 1 || month > 12 || day < 1 || day > VDate.getDayCount(year, month)) {
			return false;
		}
		// Hours must be 00 to 23, minutes and seconds 00 to 59.
		return Integer.parseInt(s.substring(8, 10)) <= 23 && Integer.parseInt(s.substring(10, 12)) <= 59
				&& Integer.parseInt(s.substring(12)) <= 59;
	}
}
