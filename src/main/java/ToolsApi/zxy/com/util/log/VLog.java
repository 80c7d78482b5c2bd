package ToolsApi.zxy.com.util.log;

import java.nio.charset.Charset;

/**
 * 日志工具
 */
public final class VLog {

	/**
	 * 日志默认编码
	 * 
	 */
	protected static Charset CHARSET;
	static {
		// Tries GBK, then UTF-8, then the platform default. Every failure is caught so class
		// loading cannot fail here; if all three fail, CHARSET stays null.
		try {
			CHARSET = Charset.forName("GBK");
		} catch (Throwable e) {
			try {
				CHARSET = Charset.forName("UTF-8");
			} catch (Throwable e1) {
				try {
					CHARSET = Charset.defaultCharset();
				} catch (Throwable e2) {
				}
			}
		}
	}

	public static void logServer(String s) {
		logServer(s, null);
	}

	public static void logServer(String s, Throwable e) {
		String filename = "Server.log";
		if (e == null) {
			_Log.Minilog(filename, s);
		} else {
			// Only the throwable's message is kept, not its stack. "load failed" with message
			// "timeout" gives "load failed[timeout]", and a null message gives "load
			// failed[null]".
			_Log.Minilog(filename, s + "[" + e.getMessage() + "]");
		}
	}

	// ///////////////////////////////////////////////////////

	/**
	 * 路径设置： ToolsApiJar.setLogDir(\\.\.\日志\);
	 * 
	 * 
	 * 
	 * 
	 * 记载格式：<br>
	 * 时分秒=>message [throwable message]<br>
	 * 
	 * 
	 * 功能：<br>
	 * 1.记载在指定日志路径<br>
	 * 2.记录在控制台
	 * 
	 * 其他工具包不支持此方法。
	 * 
	 * @param filename
	 * @param s
	 */
	@Deprecated
	public static void logToFile(String filename, String s) {
		logToFile(filename, s, null);
	}

	/**
	 * 路径设置： ToolsApiJar.setLogDir(\\.\.\日志\);
	 * 
	 * 
	 * 
	 * 
	 * 记载格式：<br>
	 * 时分秒=>message [throwable message]<br>
	 * 
	 * 功能：<br>
	 * 1.记载在指定日志路径<br>
	 * 2.记载在控制台
	 * 
	 * 其他工具包不支持此方法。
	 * 
	 * @param filename
	 * @param s
	 * @param e
	 */
	@Deprecated
	public static void logToFile(String filename, String s, Throwable e) {
		if (e == null) {
			_Log.Minilog(filename, s);
		} else {
			// Same bracket format as logServer; the caller's file name is passed unchanged to
			// _Log.
			_Log.Minilog(filename, s + "[" + e.getMessage() + "]");
		}
	}

	// ///////////////////////////////////////////////////////

	/**
	 * 路径设置：<br>
	 * ToolsApiJar.setLogDir(\\.\.\日志\);
	 * <p>
	 * "\\.\.\日志\20120521\"XXX.log
	 * 
	 * <p>
	 * 时分秒=>message [throwable message]
	 * 
	 * 
	 * 
	 * 其他工具包不支持此方法。
	 * 
	 * 
	 * @param filename
	 *            如:"XXX.log"
	 * 
	 * @param s
	 */
	@Deprecated
	public static void logToDayDir(String filename, String s) {
		logToDayDir(filename, s, null);
	}

	/**
	 * 路径设置：<br>
	 * ToolsApiJar.setLogDir(\\.\.\Log\);
	 * <p>
	 * "\\.\.\Log\20120521\"XXX.log
	 * <p>
	 * 时分秒=>message [throwable message]
	 * 
	 * 
	 * 
	 * 
	 * 其他工具包不支持此方法。
	 * 
	 * 
	 * @param filename
	 *            如:"XXX.log"
	 * 
	 * @param s
	 * @param e
	 */
	@Deprecated
	public static void logToDayDir(String filename, String s, Throwable e) {
		if (e == null) {
			_LogToDayDir.Minilog(filename, s);
		} else {
			_LogToDayDir.Minilog(filename, s + "[" + e.getMessage() + "]");
		}
	}

	// ///////////////////////////////////////////////////////

	/**
	 * 日志路径设置 ToolsApiJar.setLogDir(\\.\.\日志\);
	 * 
	 * "\\.\.\日志\201205\"20120521XXX.log
	 * 
	 * <p>
	 * 时分秒=>message [throwable message]
	 * 
	 * 
	 * 
	 * 
	 * 其他工具包不支持此方法。
	 * 
	 * 多个项目时，建议文件命名加前缀
	 * 
	 * @param filename
	 *            如:"XXX.log"
	 * @param s
	 */
	@Deprecated
	public static void logToMonthDir(String filename, String s) {

		// Same output as the three-argument form with a null throwable.
		_LogToMonthDir.Minilog(filename, s);
	}

	/**
	 * 日志路径设置 ToolsApiJar.setLogDir(\\.\.\日志\);
	 * 
	 * "\\.\.\日志\201205\"20120521XXX.log
	 * 
	 * 
	 * <p>
	 * 时分秒=>message [throwable message]
	 * 
	 * 
	 * 
	 * 其他工具包不支持此方法。
	 * 
	 * 多个项目时，建议文件命名加前缀
	 * 
	 * @param filename
	 *            如:"XXX.log"
	 * @param s
	 * @param e
	 */
	@Deprecated
	public static void logToMonthDir(String filename, String s, Throwable e) {
		if (e == null) {
			_LogToMonthDir.Minilog(filename, s);
		} else {
			_LogToMonthDir.Minilog(filename, s + "[" + e.getMessage() + "]");
		}
	}
}
