/*
 * Escapes text for use inside a quoted JavaScript string, such as a JSP alert. The Throwable
 * overload trims and escapes the exception message and falls back to a fixed text when it is
 * empty.
 */
package ToolsApi.zxy.web.jsp;

import ToolsApi.zxy.com.util.string.VString;

/**
 * JSP用到的自定义函数
 * 
 *
 */
public class VJspFuns {

	/**
	 * alert中需要显示的消息
	 * @param e
	 * @return
	 */
	public static String getAlertMessage(Throwable e) {
		if (e==null){
			return "";
		}
		String message = e.getMessage();
		String ret = getAlertMessage(message == null ? "" : message.trim());
		return ret.length()==0 ? "操作异常(空)" : ret;
	}

	/**
	 * alert中需要显示的消息
	 * @param msg
	 * @return 
	 */
	public static String getAlertMessage(String msg) {
		if (msg == null || msg.length() == 0) {
			return "";
		}
		// Backslashes are doubled first so the backslashes added by later replacements are not
		// doubled again.
		msg = VString.replaceAll(msg, "\\", "\\\\");
		msg = VString.replaceAll(msg, "\r", "\\r");
		msg = VString.replaceAll(msg, "\n", "\\n");
		msg = VString.replaceAll(msg, "'", "\\'");
		msg = VString.replaceAll(msg, "\"", "\\\"");
		return msg;
	}

}
