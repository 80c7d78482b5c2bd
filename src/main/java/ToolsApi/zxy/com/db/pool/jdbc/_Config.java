/*
 * Holds one JDBC pool's settings read from a jdbc XML node and opens raw connections from them.
 * The constructor requires a driver and a url, then replaces the size and timing defaults only
 * with positive parsed values and clamps minActive to maxActive. createOneConnection logs failures
 * through the given pool and returns null instead of throwing.
 */
package ToolsApi.zxy.com.db.pool.jdbc;

import ToolsApi.zxy.com.config.XML.VXmlHandler;

import java.sql.Connection;
import java.sql.DriverManager;

/**配置
 */
final class _Config {

	/**
	 * 连接池名称
	 */
	private final String name; 
	
	//连接有关信息
	private final String driver;
	private final String url;
	private final String userName;
	private final String password;
	
	/**
	 *  最大连接数
	 */
	private int maxActive = 10;
	/**
	 * 最小连接数
	 */
	private int minActive = 1;
	
	//以下为连接池相关属性
	/**
	 * 空闲超过多少时间的连接被回收(单位:秒)
	 */
	private int maxFreeSeconds = 5*60;
	
	/**
	 * 每隔多少时间(单位:秒),进行连接是否需要回收监控检查
	 */
	private int monitorCheckSeconds = 5*60;
	
	/**
	 * 连接池与数据库连接异常后，间隔多少秒后再尝试重新连接
	 */
	private final int reConnectSeconds = 10;
	
	protected String getName() {
		return name;
	}


	protected int getMaxActive() {
		return maxActive;
	}


	protected int getMinActive() {
		return minActive;
	}


	protected int getMaxFreeSeconds() {
		return maxFreeSeconds;
	}


	protected int getMonitorCheckSeconds() {
		return monitorCheckSeconds;
	}

	
	protected int getReConnectSeconds() {
		return reConnectSeconds;
	}

	/**
	 * 通过配置文件之Jdbc节点读取配置
	 */
	public _Config(VXmlHandler x) throws Exception {
		
		name=x.getAttrValueByDefaultEmpty("", "name");
			
		driver = x.getValueByDefaultEmpty("driver").trim();
		url = x.getValueByDefaultEmpty("url").trim();
		userName = x.getValueByDefaultEmpty("userName").trim();
		// Only the password is left untrimmed, so any spaces in it are kept.
		password = x.getValueByDefaultEmpty("password");

		if (driver.length() == 0) {
			throw new Exception("JDBC:jdbc连接串不完整,driver为空");
		}

		if (url.length() == 0) {
			throw new Exception("JDBC:jdbc连接串不完整,url为空");
		}

		String value;
		int posInt;

		// 连接池最大数目
		value = x.getValue("maxActive");
		// _getPosInteger gives -1 for missing or bad text and 0 for "0"; the > 0 test keeps the
		// default of 10 in both cases.
		posInt = _Funs._getPosInteger(value);
		if (posInt > 0) {
			maxActive = posInt;
		}
		// 连接池最小数目
		value = x.getValue("minActive");
		posInt = _Funs._getPosInteger(value);
		if (posInt >= 1) {
			minActive = posInt;
		}
		// 重新判一下minActive
		if (minActive > maxActive) {
			minActive = maxActive;
		}
				

		// Both timing values keep their 300-second defaults unless a value above zero is given.
		value = x.getValue("monitorCheckSeconds");
		posInt = _Funs._getPosInteger(value);
		if (posInt > 0) {
			monitorCheckSeconds = posInt;
		}

		value = x.getValue("maxFreeSeconds");
		posInt = _Funs._getPosInteger(value);
		if (posInt > 0) {
			maxFreeSeconds = posInt;
		}
	}

	/**
	 * 创建一新, 返回新连接的Connection,失败时返回null
	 */
	protected Connection createOneConnection(VJdbcPool pool) {

		// ****************生成新连接*********************
		Connection conn = null;

		try {
			// Loads the driver class on every call, before asking DriverManager for a connection.
			Class.forName(driver);
			conn = DriverManager.getConnection(url, userName, password);

		} catch (Exception e) {
			// Any failure, such as a missing driver class or a refused login, is logged and
			// becomes a null return, so callers must check for null.
			pool.log("JDBC:创建连接失败:", e);
			conn = null;
		}
		// ---------------------------------------------
		return conn;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("JDBC:连接池创建信息,");
		buf.append("名称[").append(this.name).append("],");
		buf.append("driver[").append(this.driver).append("],");
		buf.append("url[").append(this.url).append("],");
		// The password is not appended to this text.
		buf.append("用户名[").append(this.userName).append("],");
		buf.append("连接池最小数[").append(this.minActive).append("],");
		buf.append("连接池最大数[").append(this.maxActive).append("],");
		buf.append("回收间隔时间(秒)[" + monitorCheckSeconds + "],");
		buf.append("空闲时间回收阀值(秒)[" + maxFreeSeconds + "],");
		
		buf.append("异常时重连间隔(秒)[" + this.reConnectSeconds + "]");

		return buf.toString();
	}

}
