/*
 * Runs single SQL calls against a pool, each call borrowing its own connection and closing it in a
 * finally block, so no connection is kept between calls. Only doExecute manages a transaction: it
 * turns off auto-commit, commits after the update and rolls back on any exception before
 * rethrowing. The query helpers delegate to _DbFuns without commit or rollback. getFirstColumn and
 * getFirstRecord reshape the String[][] that getAllRecords returns.
 */
package ToolsApi.zxy.com.db.process;

import ToolsApi.zxy.com.db.pool.IDBConnectPooler;
import ToolsApi.zxy.com.util.close.VClose;

import java.sql.Connection;

/**
 * 数据库静态处理
 * <br/>每次调用都从连接池获取连接, 调用结束后关闭连接
 * <br/>doExecute成功后提交, 异常时回滚
 * 
 */
public class VDbPoolFuns
{
	/**
	 * 执行DDl和DML
	 * @return 修改的记录数
	 */
	public static int doExecute(IDBConnectPooler i_pool, String sql, final Object[] parms) throws Exception
	{
		if(i_pool == null)
		{
			throw new Exception("数据库连接池没有初始化");
		}
		int ret = 0;
		Connection i_conn = null;
		try
		{
			// A null connection is passed on unchanged: _DbFuns returns 0 for blank SQL before it
			// checks the connection, and otherwise throws its empty-connection exception.
			i_conn = i_pool.getConnection();
			if(i_conn != null)
			{
				i_conn.setAutoCommit(false);
			}
			ret = _DbFuns.doExecute(i_conn, sql, parms);

			if(i_conn != null)
			{
				i_conn.commit();
			}
		}
		catch(Exception e)
		{
			if(i_conn != null)
			{
				try
				{
					i_conn.rollback();
				}
				catch(Exception e1)
				{
					// A rollback failure is attached to the original exception as a suppressed
					// one, so the caller still receives the update's own error.
					e.addSuppressed(e1);//保留原始异常
				}
			}
			throw e;
		}
		finally
		{
			VClose.close(i_conn);
		}
		return ret;
	}

	/**
	 * 获得所有的数据
	 * @return String[][] 返回查询的所有记录,行 
	 */
	public static String[][] getAllRecords(IDBConnectPooler i_pool, final String sql, final Object[] parms) throws Exception
	{
		if(i_pool == null)
		{
			throw new Exception("数据库连接池没有初始化");
		}
		Connection i_conn = null;
		try
		{
			i_conn = i_pool.getConnection();
			return _DbFuns.getAllRecords(i_conn, sql, parms);
		}
		finally
		{
			VClose.close(i_conn);
		}
	}

	/**
	 * 获得第一列的数据
	 * @return String[] 根据sql返回第一列的值
	 */
	public static String[] getFirstColumn(IDBConnectPooler i_pool, String sql, final Object[] parms) throws Exception
	{
		String[][] arr = getAllRecords(i_pool, sql, parms);
		if(arr.length == 0)
		{
			return new String[0];
		}
		String[] ret = new String[arr.length];
		for(int i = 0; i < arr.length; i++)
		{
			// For example, rows {{"a","1"},{"b","2"}} yield {"a","b"}.
			ret[i] = arr[i][0];
		}
		return ret;
	}

	/**
	 * 获得第一条记录
	 * @return String[] 第一条记录, 没有记录返回空数组
	 */
	public static String[] getFirstRecord(IDBConnectPooler i_pool, String sql, final Object[] parms) throws Exception
	{
		String[][] arr = getAllRecords(i_pool, sql, parms);
		return arr.length == 0 ? new String[0] : arr[0];
	}

	/**
	 * 获得表的记录总个数
	 * @param i_table 表名,可以是表连接
	 * @param i_where 条件, 可以带 where 也可以不带
	 * @return 记录个数, 查询无结果返回0
	 */
	public static int getCount(IDBConnectPooler i_pool, final String i_table, final String i_where, final Object[] parms)
			throws Exception
	{
		if(i_pool == null)
		{
			throw new Exception("数据库连接池没有初始化");
		}
		Connection i_conn = null;
		try
		{
			i_conn = i_pool.getConnection();
			return _DbFuns.getCount(i_conn, i_table, i_where, parms);
		}
		finally
		{
			VClose.close(i_conn);
		}
	}
}
