/*
 * Echoes messages to stdout and, when a log directory and file name are set, appends a timestamped
 * line to that file. File writes share one lock, which also guards a counter that triggers a size
 * check every so often. An oversized file is renamed with a timestamp suffix so the next append
 * starts a new file at the original path.
 */
package ToolsApi.zxy.com.util.log;

import ToolsApi.global.ToolsApiJar;
import ToolsApi.zxy.com.util.date.VDate;
import ToolsApi.zxy.com.util.file.VFileOp;
import ToolsApi.zxy.com.util.file.txtFile.VTxtFile;

import java.io.File;

final class _Log {

	private static final String LineSeparator = System.getProperty("line.separator");
	// /////////////////// 日志大小控制
	private static final int maxSizeM = 20; // 日志大小限制M
	/**
	 * Counts file writes since the last size check; only changed inside the lock.
	 */
	private static int Times = 0;// 写入次数
	private final static Object lock = new Object();

	// ////////////////////////////////////////////////////

	/**
	 * 记载格式：<br>
	 * 年月日 时分秒=>message [throwable message]<br>
	 * 
	 * 功能：<br>
	 * 1.记载在指定日志路径<br>
	 * 2.记录在控制台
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

		// Console output has already happened, so stdout gets every message even when file logging
		// is off.
		if (ToolsApiJar.getLogDir() == null) {
			return;
		}
		if (fileName == null || fileName.trim().length() == 0) {
			return;
		}

		// 2.在文件记录
		String logFilePath = ToolsApiJar.getLogDir() + fileName;
		try {

			// 1.生成输出对象
			StringBuffer buf = new StringBuffer();
			buf.append(VDate.getCurDate("yyyyMMdd HH:mm:ss")).append("=>");
			for (String msg : msgs) {
				buf.append(msg);
			}
			buf.append(LineSeparator);

			String s_writeDate = buf.toString();

			// 2.写入文件中
			synchronized (lock) {

				Times++;
				// The check runs on the 1001st write after each reset, then the counter returns to
				// 0.
				if (Times > 1000) {
					try {
						File f = new File(logFilePath);
						int size = VFileOp.getFileSize(f);
						// The limit is 20 * 1024000 = 20480000, compared with what getFileSize
						// returns.
						if (size > maxSizeM * 1024000) {
							String _time = VDate.getCurDate("yyyyMMdd_HHmmss");
							File newFile = new File(logFilePath + "." + _time);
							// Any earlier file with the same timestamp name is deleted so the
							// rename target is free.
							newFile.delete();
							f.renameTo(newFile);
						}
					} catch (Throwable e) {
						System.out.println("ToolsApiJarLog日志大小限制处理失败:" + e.getMessage());
					}
					Times = 0;

				}

				VTxtFile.appendToFile(new File(logFilePath), s_writeDate, VLog.CHARSET);

			}
		} catch (Throwable e) {
			System.out.println("写日志失败:" + e.getMessage());
		}
	}
}
