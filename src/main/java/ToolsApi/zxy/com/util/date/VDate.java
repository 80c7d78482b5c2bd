/*
 * Builds current date and time strings, and shifts, reformats and subtracts compact digit date
 * strings. Input strings go through _Funs.convertToCalendar and output through _Funs.format, so an
 * empty format gives yyyyMMdd and an empty date means now.
 */
package ToolsApi.zxy.com.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * 得到系统日期
 */
public final class VDate {

	public static int getCurYearNo() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	/**
	 * 得到当前相应日期的字符串
	 * @param formatStr 
	 */
	public static String getCurDate(String formatStr) {
		Date date = new Date();
		return _Funs.format(date, formatStr);
	}
	/**
	 * 得到当前的日期yyyyMMdd
	 */
	public static String getCurDate8() {
		Date date = new Date();
		return _Funs.format(date, "yyyyMMdd");
	}
	/**
	 * 得到当前年月yyyyMM
	 * @return
	 */
	public static String getMonth6() {
		Date date = new Date();
		return _Funs.format(date, "yyyyMM");
	}
	/**
	 * 得到系统日期时间字符串：yyyyMMddHHmmss
	 * */
	public static String getCurDateTime14() {
		Date date = new Date();
		return _Funs.format(date, "yyyyMMddHHmmss");
	}
	/**
	 * pDate8 may hold 4 to 14 digits; Calendar carries the day shift across month and year ends,
	 * and a negative days value moves backwards.
	 */
	public static String addDays(String pDate8,int days,String fmt) throws Exception{
		Calendar calendar = _Funs.convertToCalendar(pDate8);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return _Funs.format(calendar.getTime(), fmt);
	}
	/**
	 * Calendar.add clamps the day to the target month's length, so adding one month to the 31st
	 * lands on the 30th of a 30-day month.
	 */
	public static String addMonths(String pDate8,int months,String fmt) throws Exception{
		Calendar calendar = _Funs.convertToCalendar(pDate8);
		calendar.add(Calendar.MONTH, months);
		return _Funs.format(calendar.getTime(), fmt);
	}
	//取某个月份的天数（年YearNo，月MonthNo）
	public static int getDayCount(int YearNo, int MonthNo) {
		int iRet = 0;
		switch (MonthNo) {
			case 2:
				// 对闰年判断
				if (((YearNo % 4 == 0) && (YearNo % 100 != 0))
					|| (YearNo % 400 == 0))
					iRet = 29;
				else
					iRet = 28;
				break;
			case 4 :
			case 6 :
			case 9 :
			case 11 :
				iRet = 30;
				break;
			default :
				iRet = 31;
				break;
		}
		return iRet;
	}
	/**
	 * 改变日期格式
	 * @param pDate8
	 * @param fmt
	 * @return
	 */
	public static String formatDateString(String pDate8, String fmt) throws Exception 
	{
		// A blank date returns "" here instead of the current date that convertToCalendar would
		// supply.
		if(pDate8 == null || pDate8.trim().length() == 0)
			return "";
		Calendar calendar = _Funs.convertToCalendar(pDate8);
		return _Funs.format(calendar.getTime(), fmt);
	}
	
	/**
	 * 两个日期字符串相减，格式yyyyMMdd
	 * @param date8
	 * @param pdate8
	 * @return 得到天数pdate8-date8的，如相同日期则为0
	 */
	public static int getLessDays(String date8, String pdate8) throws Exception
	{
	    long time = _Funs.convertToCalendar(pdate8)
	    	.getTime().getTime() - 
			_Funs.convertToCalendar(date8)
				.getTime().getTime();
	    // Integer division drops a partial day toward zero: a 36-hour gap gives 1 and a -36-hour
	    // gap gives -1.
	    return (int)(time / (24 * 60 * 60 * 1000));
	}
	/**
	 * 返回标准GMT字符串
	 * . 格式："EEE, dd MMM yyyy HH:mm:ss z"
	 */
	public static String getGMTDateStr()
	{
		 Date d = new Date();
		 SimpleDateFormat dateFormat = new SimpleDateFormat(
				 "EEE, dd MMM yyyy HH:mm:ss z",Locale.ENGLISH); 
		 // An offset of 0 fixes the output to GMT whatever the JVM default zone is.
		 dateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
		 return dateFormat.format(d);
	}	
}
