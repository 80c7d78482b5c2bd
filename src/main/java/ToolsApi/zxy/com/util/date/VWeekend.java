/*
 * Gives the Sunday-to-Saturday range of a week of a year, and the Chinese weekday name for a date.
 */
package ToolsApi.zxy.com.util.date;

import java.util.Calendar;

/**
 * 公历计算星期数的功能
 */
final class VWeekend {
	public VWeekend(int pYearNo,int pWeekNo) throws Exception {
		// 从该年1月1号开始计算
		Calendar calendar =
			_Funs.convertToCalendar(pYearNo + "");
		if(pWeekNo > 1)
			calendar.add(Calendar.WEEK_OF_YEAR, pWeekNo-1);
		//计算此天是星期几,并退回到本周星期日
		int weeksOne = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1, so Wednesday (4) steps back three days to Sunday.
		if(weeksOne > 1)
			calendar.add(Calendar.DAY_OF_MONTH, -1*(weeksOne-1));
		// Rebuilding begindate from its formatted date gives it a separate Calendar, so the add of
		// six days below leaves it unchanged.
		this.begindate = _Funs.convertToCalendar(_Funs.format(calendar.getTime(), "yyyyMMdd"));
		// Six days after Sunday is that week's Saturday.
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		this.enddate = calendar;
	}
	private Calendar begindate = null;
	private Calendar enddate = null;
	public String getBegindate(String fmt) {
		return _Funs.format(begindate.getTime(), fmt);
	}
	public String getEnddate(String fmt) {
		return _Funs.format(enddate.getTime(), fmt);
	}	
	private final static String[] WEEKDAY_CH = new String[]
	                {"日","一","二","三","四","五","六"};
	/**
	 * 得到日期的中文周期描述(星期几)
	 * @param date
	 * @return
	 */
	public static String getWeekDayCh(String date) throws Exception {
		Calendar calendar = _Funs.convertToCalendar(date);
		// DAY_OF_WEEK runs 1 to 7 from Sunday, so subtracting one indexes WEEKDAY_CH.
		return WEEKDAY_CH[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
