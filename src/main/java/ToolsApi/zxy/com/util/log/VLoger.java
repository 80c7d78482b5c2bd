package ToolsApi.zxy.com.util.log;

/**
 * 可控制的日志
 * <p>
 * 功能：创建时，设置日志所在位置
 * <p>
 * 一、添加ToolsApi.jar。jar包提供的存放路径ToolsApiJar.setLogDir(logDir) 二、使用此类， v = new
 * VLoger(type, fileName);
 * 
 * 四、 v.log("sasa");
 * 
 * 
 * 
 */
public class VLoger {

	/**
	 * 
	 * 日志保存位置
	 */
	public enum Type {
		/**
		 * 
		 * VLoger.log保存在指定文件(默认file1.log)<br>
		 * VLoger.logError保存在Error.log<br>
		 * VLoger.logWarning保存在Warning
		 */
		CurrentPath,
		/**
		 * VLoger.log保存在20150114文件夹日志.log<br>
		 * VLoger.logError保存在Error.log<br>
		 * VLoger.logWarning保存在Warning
		 */
		DayPath,
		/**
		 * VLoger.log保存在201501文件夹20150114文件夹日志.log<br>
		 * VLoger.logError保存在Error.log<br>
		 * VLoger.logWarning保存在Warning
		 */
		MonthPath
	}

	private static int SEQNO = 1;
	private final int id;
	private final String fileName;
	private final Type type;

	/**
	 * Ids run 2, 3, … 300001, then wrap to 1, so ids repeat once more than 300001 loggers exist.
	 * It is synchronized so two concurrent constructors cannot read the same counter value.
	 */
	private static synchronized int pri_getId() {
		if (SEQNO > 300000) {
			SEQNO = 1;
		} else {
			SEQNO++;
		}
		return SEQNO;
	}

	/**
	 * 
	 * 
	 * @param type
	 * @param fileName
	 */
	public VLoger(Type type, String fileName) {
		id = pri_getId();
		if (fileName == null || fileName.trim().length() == 0) {
			fileName = "file1.log";
		}
		this.fileName = fileName;
		this.type = type;
	}

	/**
	 * A null type matches no branch, so nothing is logged, not even to the console.
	 */
	private void pri_log(String... msgs) {
		if (Type.DayPath == type) {
			_LogToDayDir.Minilog(fileName, msgs);
		} else if (Type.MonthPath == type) {
			_LogToMonthDir.Minilog(fileName, msgs);
		} else if (Type.CurrentPath == type) {
			_Log.Minilog(fileName, msgs);
		}
	}

	/**
	 * 保存在固定设置好的文件中
	 * 
	 * @param msg
	 */
	public final void log(String msg) {
		pri_log("ID[" + id + "]:", msg);
	}

	/**
	 * 保存在固定设置好的文件中
	 * 
	 * @param msg
	 * @param e
	 */
	public final void log(String msg, Throwable e) {
		pri_log("ID[" + id + "]:", msg, _Funs.exceptionToString(e));
	}

	/**
	 * 保存在固定设置好的文件中</br> 同时报存到Error.log
	 * 
	 * @param msg
	 */
	public final void logError(String msg) {
		logError(msg, null);
	}

	/**
	 * 
	 * 
	 * 保存在固定设置好的文件中 </br>
	 * 同时报存到Error.log
	 * 
	 * @param msg
	 * @param e
	 * 
	 */
	public final void logError(String msg, Throwable e) {
		// Error.log is written through _Log whatever the type, and gets the message without the ID
		// prefix.
		pri_log("ID[" + id + "]:", msg, _Funs.exceptionToString(e));
		if (e == null) {
			_Log.Minilog("Error.log", msg);
		} else {
			_Log.Minilog("Error.log", msg, "[" + e.getMessage() + "]");
		}
	}

	/**
	 * 保存在固定设置好的文件中 </br>
	 * 同时报存到Warning.log
	 * 
	 * 
	 * @param msg
	 */
	public final void logWarning(String msg) {
		pri_log("ID[" + id + "]:", msg);
		// Warning.log likewise gets the plain message with no ID.
		_Log.Minilog("Warning.log", msg);
	}

}
