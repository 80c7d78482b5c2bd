/*
 * Spells a double amount as an uppercase Chinese money string. toUpperCaseCH rounds to two
 * decimals and splits off the sign and the fraction. It pads the integer part to sixteen digits
 * and passes four 4-digit groups to pri_left, with units 兆, 亿, 万 and 元. The two fraction digits go
 * to pri_right for 角 and 分.
 */
package ToolsApi.zxy.com.util.number;

import ToolsApi.zxy.com.util.string.VFixChars;

public final class VMoney {

	/**
	 * Indexed by digit value; callers subtract 48, the code of '0', from a digit char.
	 */
	private static final String[] NUMCH = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };

	private static final String[] QBSCH = { "仟", "佰", "拾", "" };

	private static final String[] DWCH = { "兆", "亿", "万", "元" };

	public static String toUpperCaseCH(double amount) throws Exception {
		String ret = "";
		String isNagative = "";
		String full_s = VNumberOp.formatNumber(amount, "#0.00");
		System.out.println(full_s);
		if (full_s.startsWith("-")) {
			isNagative = "负";
			full_s = full_s.substring(1);
		}
		String left_s = "";
		String right_s = "";
		int pos = full_s.indexOf('.');
		if (pos < 0) {
			left_s = full_s;
		} else {
			left_s = full_s.substring(0, pos);
			right_s = full_s.substring(pos + 1);
		}
		// Sixteen digits fill the four groups, so a longer integer part returns this message.
		if (left_s.length() > 16) {
			return "金额超万万亿,无法获取有效单位";
		}
		left_s = VFixChars.leftPad(left_s, '0', 16);
		right_s = VFixChars.rightPad(right_s, '0', 2);
		String ret_left = "";
		for (int i = 0; i < 4; i++) {
			String tmp = left_s.substring(i * 4, (i + 1) * 4);
			// Tells the group whether higher groups produced text, so a group that starts with 0
			// gets a leading 零; e.g. 1005.30 gives 壹仟零伍元叁角.
			String sub_ret = pri_left(tmp, ret_left.length() > 0);
			if (sub_ret.length() > 0) {
				ret_left += sub_ret + DWCH[i];
			} else if (i == 3) {
				if (ret_left.length() > 0) {
					ret_left += "元";
				}
			}
		}
		String ret_right = pri_right(right_s, ret_left.length() > 0);
		if (ret_right.length() == 0) {
			if (ret_left.length() > 0) {
				ret = isNagative + ret_left + "整";
			} else {
				ret = "零元整";
			}
		} else {
			ret = isNagative + ret_left + ret_right;
		}
		return ret;
	}

	private static String pri_left(String i_s, boolean oldflag) {
		if (i_s.equals("0000")) {
			return "";
		}
		String ret = "";
		boolean hasdate = false;
		char[] ch = new char[4];
		for (int i = 0; i < 4; i++) {
			ch[i] = i_s.charAt(i);
		}
		if (ch[0] != '0') {
			hasdate = true;
			ret += NUMCH[ch[0] - 48] + QBSCH[0];
		}

		if (ch[1] != '0') {
			hasdate = true;
			ret += NUMCH[ch[1] - 48] + QBSCH[1];
		} else {
			// A zero hundreds digit after a thousands digit adds 零 only if tens or units follow,
			// so 1005 gives 壹仟零伍 but 1000 stays 壹仟.
			if (hasdate) {
				if (!((ch[2] == '0') && (ch[3] == '0'))) {
					ret += "零";
				}
			}
		}

		if (ch[2] != '0') {
			hasdate = true;
			ret += NUMCH[ch[2] - 48] + QBSCH[2];
		} else {
			if (hasdate) {
				// Adds 零 only when hundreds and units are both nonzero, e.g. 1105 gives 壹仟壹佰零伍,
				// and 1005 does not get a second 零.
				if (!((ch[1] == '0') || (ch[3] == '0'))) {
					ret += "零";
				}
			}
		}

		if (ch[3] != '0') {
			hasdate = true;
			ret += NUMCH[ch[3] - 48] + QBSCH[3];
		}
		if (oldflag) {
			if (ch[0] == '0') {
				ret = "零" + ret;
			}
		}
		return ret;

	}

	private static String pri_right(String i_s, boolean oldflag) {
		if (i_s.equals("00")) {
			return "";
		}
		char[] ch = new char[2];
		for (int i = 0; i < 2; i++) {
			ch[i] = i_s.charAt(i);
		}

		String ret = "";
		if (ch[0] != '0') {
			ret += NUMCH[ch[0] - 48] + "角";
		}

		if (ch[1] != '0') {
			ret += NUMCH[ch[1] - 48] + "分";
		}
		// After a nonempty integer part, a zero 角 digit gets 零, e.g. 5.05 gives 伍元零伍分.
		if (oldflag) {
			if (ch[0] == '0') {
				ret = "零" + ret;
			}
		}
		return ret;

	}

}
