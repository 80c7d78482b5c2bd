/*
 * Base class whose log method sends a server log line prefixed with the runtime subclass's simple
 * name, but only while this instance's debug flag is on.
 */
package ToolsApi.global.inner;

import ToolsApi.zxy.com.util.log.VLog;

/**
 * 调试功能基类：打开调试时输出调试日志，默认关闭
 */
public abstract class _Debug_ {

	private boolean debug = false;

	public boolean isDebug() {
		return this.debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 调试日志，仅在打开调试时输出
	 */
	protected void log(String s) {
		if (this.debug) {
			VLog.logServer(getClass().getSimpleName() + ":" + s);
		}
	}
}
