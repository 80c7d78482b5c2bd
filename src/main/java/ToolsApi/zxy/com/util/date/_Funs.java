/*
 * Turns compact year, year-month, date or date-time digit strings into a GregorianCalendar in the
 * default time zone, and formats Dates for VDate.
 */
package ToolsApi.zxy.com.util.date;

import ToolsApi.zxy.com.util.string.VFixChars;
import ToolsApi.zxy.com.util.verify.VVerify;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期的函数库
 *
 */
final class _Funs {
	private static String DEFAULT_FORMAT = "yyyyMMdd";
	/**
	 * 将字符串表示的日期时间转换成Calendar对象
	 * @throws Exception 
	 */
	public static Calendar convertToCalendar(String pDate) throws Exception {
		if(pDate == null || pDate.trim().length() == 0)
		{
			return Calendar.getInstance();
		}
		String sDate = pDate.trim();
		// Lengths are counted in GBK bytes, so a digit counts one and a non-ASCII character counts
		// two.
		int len = sDate.getBytes("GBK").length;
		//转化日期类型
		if(len < 8)
		{
			if(len == 4)
				sDate+="0101";//年
			else if(len == 6)
				sDate+="01";//年月
			else
				throw new Exception(
					"参数日期格式错误:[" + pDate + "]");
		}
		len = sDate.getBytes("GBK").length;
		// After the 4 and 6 padding, only lengths 8, 10, 12 and 14 pass.
		if(len != 8
			&& len != 10
			&& len != 12
			&& len != 14)//年月日[时分秒]
			throw new Exception(
				"参数时间格式错误:[" + pDate + "]");
		//时分秒补全
		sDate = VFixChars.rightPad(sDate, '0', 14);
		// The fixed substrings below need the padded 14 characters, with absent hour, minute and
		// second fields set to zero.
		if (!VVerify.IsDateTime14(sDate)) {
			throw new Exception(
				"参数日期字符串格式错误:[" + pDate + "]");
		}
		int i_year = Integer.parseInt(sDate.substring(0, 4), 10);
		int i_month = Integer.parseInt(sDate.substring(4, 6), 10) - 1;//注意month是从0开始
		int i_day = Integer.parseInt(sDate.substring(6, 8), 10);
		int i_hour = Integer.parseInt(sDate.substring(8, 10), 10);
		int i_minute = Integer.parseInt(sDate.substring(10, 12), 10);
		int i_second = Integer.parseInt(sDate.substring(12), 10);
		return new GregorianCalendar(i_year, i_month, i_day, i_hour, i_minute, i_second);
	}
	public static String format(Date date,String format) {
		// A null or empty format falls back to yyyyMMdd.
		if(format == null || format.length() == 0)
			format = DEFAULT_FORMAT;
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(date);
	}	
}
