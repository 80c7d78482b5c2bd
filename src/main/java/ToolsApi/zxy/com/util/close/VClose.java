/*
 * Closes any AutoCloseable, skipping null and swallowing whatever exception close throws.
 */
package ToolsApi.zxy.com.util.close;

/**
 * 资源关闭工具
 */
public final class VClose {

	/**
	 * 关闭流、读写器、socket、数据库连接等资源, 为null时忽略, 关闭异常不抛出
	 */
	public static void close(AutoCloseable obj) {
		if (obj == null) {
			return;
		}
		try {
			obj.close();
		} catch (Exception e) {
		}
	}
}
