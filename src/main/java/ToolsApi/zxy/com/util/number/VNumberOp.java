/*
 * Formats a double with java.text.DecimalFormat, using ###0.## when no pattern is given; the
 * output follows default-locale symbols and half-even rounding.
 */
package ToolsApi.zxy.com.util.number;

import java.text.DecimalFormat;

public final class VNumberOp {
	
	/**
	 * 
	 * @param i_amount
	 * @param i_format
	 *            为null或空字符串时,使用"###0.##"
	 */
	public static String formatNumber(double i_amount, String i_format) {
		DecimalFormat nf = new DecimalFormat(); 
		// 始终显示小数点.
		nf.setDecimalSeparatorAlwaysShown(true);
		if (i_format == null || i_format.trim().length() == 0){
			i_format = "###0.##";
		}
		nf.applyPattern(i_format);
		return nf.format(i_amount);
	}

}
