/*
 * Supplies database connections by looking up a DataSource through JNDI under the source name from
 * the jdbc config node, so no connections are pooled here. start() sets the start flag and does
 * the first lookup. getConnection() needs start() to have run and shutdown() not to have run; it
 * retries the lookup while no DataSource is held and turns off auto-commit on each connection it
 * returns. shutdown() only drops the DataSource reference, and after it start() returns early, so
 * the pool cannot be restarted.
 */
package ToolsApi.zxy.com.db.pool.jndi;

import ToolsApi.zxy.com.config.XML.VXmlHandler;
import ToolsApi.zxy.com.db.pool.IDBConnectPooler;
import ToolsApi.zxy.com.util.log.VLog;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * JNDI 数据库连接池, 通过JNDI查找DataSource获得连接.
 */
public final class VJndiPool implements IDBConnectPooler
{
	private _Config config = null;
	/** true表示连接池关闭 */
	private boolean stopFlag = false;
	/** true表示连接池已开始 */
	private boolean startFlag = false;
	private DataSource ds = null;

	/**
	 * 构造JndiPool,初始化连接池配置
	 * @param x_jdbc jdbc配置节点
	 */
	public VJndiPool(VXmlHandler x_jdbc) throws Exception
	{
		super();
		this.config = new _Config(x_jdbc);
	}

	/** 记录日志 */
	protected void log(String s)
	{
		VLog.logServer("JNDI:" + s);
	}

	/** 记录日志 */
	protected void log(String s, Exception e)
	{
		VLog.logServer("JNDI:" + s, e);
	}

	/** 获得当前连接池可用的连接个数, -1表示没数据源,1表示数据源存在 */
	@Override
	public int getConnectionCount()
	{
		// The result is not a count of free connections: it is -1 before a successful lookup or
		// after shutdown, and 1 otherwise.
		if(ds == null)
		{
			return -1;
		}
		return 1;
	}

	/** 获得连接池对象的名称 */
	@Override
	public String getName()
	{
		return this.config.getName();
	}

	/** 启动jndi连接池 */
	@Override
	public void start()
	{
		if(startFlag || stopFlag)
		{
			return;
		}
		startFlag = true;
		log("初始化连接池, " + this.config.toString());

		setDataSource();
	}

	/** 设置DataSource对象 */
	private void setDataSource()
	{
		try
		{
			//通过JNDI查找DataSource
			Context ctx = new InitialContext();
			ds = (DataSource) ctx.lookup(this.config.getSource());
		}
		catch(Exception ex)
		{
			// A failed lookup is only logged and leaves ds null, so the next getConnection call
			// tries the lookup again.
			log("查找Jndi源失败, " + ex.getMessage());
		}
	}

	/** 获得一个连接对象, 如果数据源不存在则尝试重新查找, 仍然找不到则返回null */
	@Override
	public synchronized Connection getConnection() throws Exception
	{
		if(stopFlag)
		{
			throw new IllegalStateException("连接池已经关闭");
		}
		if(!startFlag)
		{
			throw new IllegalStateException("连接池未启动");
		}
		if(this.ds == null)
		{
			setDataSource();
		}
		if(ds == null)
		{
			return null;
		}
		Connection conn = ds.getConnection();
		if(conn != null)
		{
			conn.setAutoCommit(false); //同样也让自动提交关闭
		}
		return conn;
	}

	/** 关闭连接池 */
	@Override
	public synchronized void shutdown()
	{
		// Shutting down a pool that was never started does nothing and leaves stopFlag false, so
		// start() can still run later.
		if(stopFlag || !startFlag)
		{
			return;
		}
		stopFlag = true;
		log("------------>连接池清理");
		this.ds = null;
		log("------------>连接池已关闭");
	}

	@Override
	protected void finalize() throws Throwable
	{
		shutdown();
		super.finalize();
	}
}
