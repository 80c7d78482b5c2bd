/*
 * Echoes messages to stdout and appends them to a per-day file inside a per-month subdirectory of
 * the log directory, following the yyyyMM/yyyyMMdd<name> layout. An empty name gives yyyyMMdd.log.
 * Each line carries only the time of day, since the date is already in the path. Only the append
 * runs under the lock.
 */
package ToolsApi.zxy.com.util.log;

import ToolsApi.global.ToolsApiJar;
import ToolsApi.zxy.com.util.date.VDate;
import ToolsApi.zxy.com.util.file.txtFile.VTxtFile;

import java.io.File;

final class _LogToMonthDir {

	private static final String LineSeparator = System.getProperty("line.separator");

	// ////////////////////////////////////////////////////

	private final static Object lock = new Object();

	/**
	 * 文件日志在/201205/20120521Error.log
	 * 
	 * @param fileName
	 * @param msgs
	 */
	protected static void Minilog(String fileName, String... msgs) {
		if (msgs == null || msgs.length == 0) {
			return;
		}

		// 1.在控制台输出
		for (String msg : msgs) {
			System.out.print(msg);
		}
		System.out.println();

		if (ToolsApiJar.getLogDir() == null) {
			return;
		}
		try {
			String times = VDate.getCurDate("yyyyMMdd HH:mm:ss");
			// Offsets rely on the "yyyyMMdd HH:mm:ss" pattern: 0–8 is the date, 9 onward the time,
			// 0–6 the month.
			String _today = times.substring(0, 8);
			if (fileName == null || fileName.trim().length() == 0) {
				fileName = _today + ".log";
			} else {
				fileName = _today + fileName;
			}

			// 1.生成输出对象
			StringBuffer buf = new StringBuffer();
			buf.append(times.substring(9)).append("=>");
			for (String msg : msgs) {
				buf.append(msg);
			}
			buf.append(LineSeparator);

			String s_writeDate = buf.toString();

			// 2.写入文件中
			String s_writeDir = ToolsApiJar.getLogDir() + times.substring(0, 6);
			File f_writeDir = new File(s_writeDir);
			if (!f_writeDir.exists()) {
				// The month directory is created by the first message logged in that month.
				f_writeDir.mkdirs();
			}
			// 2.写入文件中
			File logFilePath = new File(s_writeDir + "/" + fileName);
			synchronized (lock) {
				VTxtFile.appendToFile(logFilePath, s_writeDate, VLog.CHARSET);
			}
		} catch (Exception e) {
			System.out.println("写日志失败:" + e.getMessage());
		}
	}

}
