/*
 * Wraps one physical connection together with its pool and times of use. getProxyConnection lends
 * the connection out behind a proxy, and closing that proxy calls freeToPool, which rolls back and
 * hands the wrapper to backToPool. realClose closes the physical connection at most once.
 */
package ToolsApi.zxy.com.db.pool.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**连接包装类
 */

final class _ListObject {

	/**
	 * 连接池实例
	 */
	private final VJdbcPool pool;

	/**
	 * 连接实例
	 */
	private final Connection conn;
	
	/**
	 * 最后一次取连接的时间
	 */
	private long lastGetTime=-1;
	
	/**
	 * 最后一次返回到池中的时间
	 */
	private long lastFreeTime=System.currentTimeMillis();

	/**
	 * 构造
	 * 
	 * @param pool
	 * @param conn
	 */
	public _ListObject(VJdbcPool pool, Connection conn) {
		this.pool = pool;
		this.conn = conn;
	}

	/**
	 * 得到普通连接
	 */
	public Connection getSqlConnection() {
		return conn;
	}

	/**
	 * 得到最后一次取连接的时间
	 */
	public long getLastGetTime() {
		return lastGetTime;
	}
	
	/**
	 * 得到连接最后一次返回到池中的时间
	 */
	public long getLastFreeTime()
	{
		return lastFreeTime;
	}	
	

	/**
	 * 得到一个代理连接
	 */
	public Connection getProxyConnection() {
		try {
			// Every borrower gets manual commit. A connection that rejects this is closed and null
			// is returned, so the pool drops it from its count.
			conn.setAutoCommit(false);
			this.lastGetTime=System.currentTimeMillis();
			return new _ProxyInvoker().getBindConnection(this);
		} catch (SQLException e) {			
			pool.log("从池中获取到的连接有问题，清理它["+e.getMessage()+"]");
			realClose();
			return null;
		}
	}

	/**
	 * 返回到连接池中
	 */
	public void freeToPool() {
		// Stamped on return, so the idle time that recycling measures starts here, at the return.
		lastFreeTime=System.currentTimeMillis();
		try {
			// 不是自动提交模式时回滚未提交的操作
			if(conn.getAutoCommit()==false)
			{
				// Uncommitted work is discarded, so the next borrower starts without it.
				conn.rollback();
			}
		} catch (Throwable e) {
			pool.log("判断AutoCommit类型并提交时异常[" + e.getMessage()+"]");
		}
		pool.backToPool(this);
	}

	private boolean isRealClosed = false;

	/**
	 * 关闭连接
	 */
	public void realClose() {
		if (isRealClosed) {
			return;
		}
		// Set before closing, so a second call from shutdown, recycling or a failed proxy does
		// nothing.
		isRealClosed = true;

		try {
			conn.close();
		} catch (Throwable e) {
			pool.log("realClose关闭连接异常["+ e.getMessage()+"]");
		}
	}
}
