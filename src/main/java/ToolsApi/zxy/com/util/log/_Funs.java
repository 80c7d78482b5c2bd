/*
 * Renders a throwable's printed stack trace inside square brackets for log lines; null gives an
 * empty string.
 */
package ToolsApi.zxy.com.util.log;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

class _Funs {
	
	/**
	 * 异常信息转成字符串
	 * <p>
	 * null,返回"";<br>
	 * 成功则返回值为[异常信息]<br>
	 * 失败则返回值[e.getMessage()]
	 * 
	 * 
	 * @param e
	 * @return
	 */
	protected static String exceptionToString(Throwable e) {
		if (e != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				e.printStackTrace(new PrintStream(baos));
			} catch (Exception e1) {
				// Falls back to the message alone, giving "[null]" when it has none.
				return "[" + e.getMessage() + "]";
			} finally {
				VClose.close(baos);
			}
			return "[" + baos.toString() + "]";
		}
		return "";
	}

}
