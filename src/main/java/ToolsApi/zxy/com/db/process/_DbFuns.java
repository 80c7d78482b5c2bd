/*
 * Executes SQL on a connection it is given and turns results into strings, leaving commit,
 * rollback and closing the connection to callers. Each method uses a plain Statement when no
 * parameters are given and otherwise a PreparedStatement bound by setParameters. It closes its
 * statements and result set in finally, and on failure writes the SQL, parameters and exception to
 * SqlError.log before rethrowing. getAllRecords is the only query path: getFirstColumn,
 * getFirstRecord and getCount build on its String[][] result, in which SQL nulls become empty
 * strings.
 */
package ToolsApi.zxy.com.db.process;

import ToolsApi.zxy.com.util.log.VLoger;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库调用
 *
 */
public final class _DbFuns
{
	/** 数据库日志 */
	private static final VLoger loger = new VLoger(VLoger.Type.CurrentPath, "SqlError.log");

	/** 关闭 */
	private static void pri_closeStatement(Statement statement)
	{
		try
		{
			if(statement != null)
			{
				statement.close();
			}
		}
		catch(Exception e)
		{
			logError("关闭Statement", null, e);
		}
	}

	/** 关闭 */
	private static void pri_closeResult(ResultSet obj)
	{
		try
		{
			if(obj != null)
			{
				obj.close();
			}
		}
		catch(Exception e)
		{
			logError("关闭ResultSet", null, e);
		}
	}

	/**
	 * 更新预处理语句的参数
	 * @param stmt 预处理语句的对象
	 * @throws SQLException 当参数类型不匹配的时候,会抛出异常
	 */
	public static void setParameters(PreparedStatement stmt, final Object[] parms) throws SQLException
	{
		// Parameters bind by position, so parms[0] goes to placeholder 1. Only String, Long,
		// Integer, Short, Double, Float and null are accepted, and any other type, such as a Date,
		// fails the whole statement.
		for(int i = 0; i < parms.length; i++)
		{
			Object p = parms[i];
			if(p instanceof java.lang.String)
			{
				stmt.setString(i + 1, (String) p);
			}
			else if(p instanceof java.lang.Long)
			{
				stmt.setLong(i + 1, (Long) p);
			}
			else if(p instanceof java.lang.Integer)
			{
				stmt.setInt(i + 1, (Integer) p);
			}
			else if(p instanceof java.lang.Short)
			{
				stmt.setShort(i + 1, (Short) p);
			}
			else if(p instanceof java.lang.Double)
			{
				stmt.setDouble(i + 1, (Double) p);
			}
			else if(p instanceof java.lang.Float)
			{
				stmt.setFloat(i + 1, (Float) p);
			}
			else if(p == null)
			{
				// Null is bound with the generic Types.NULL because the column type is not known
				// here.
				stmt.setNull(i + 1, java.sql.Types.NULL);
			}
			else
			{
				throw new SQLException("不支持的sql参数类型[" + p.getClass().getName() + "]");
			}
		}
	}

	/**
	 * 执行DDl和DML
	 * @return 修改的记录数
	 */
	protected static int doExecute(Connection i_conn, String sql, final Object[] parms) throws Exception
	{
		// Blank SQL is checked before the connection, so it returns 0 even when the connection is
		// null.
		if(sql == null || sql.trim().length() == 0)
		{
			return 0;
		}
		if(i_conn == null)
		{
			throw new Exception("数据库连接对象空");
		}
		Statement statement = null;
		PreparedStatement preparedStatement = null;
		try
		{
			int count = 0;
			if(parms == null || parms.length == 0)
			{
				statement = i_conn.createStatement();
				count = statement.executeUpdate(sql);
			}
			else
			{
				preparedStatement = i_conn.prepareStatement(sql);
				setParameters(preparedStatement, parms);

				count = preparedStatement.executeUpdate();
			}
			return count;
		}
		catch(Exception e)
		{
			logError(sql, parms, e);
			throw e;
		}
		finally
		{
			// Only one of the two statements is non-null. The close helpers skip null and log
			// close failures instead of throwing, so the original exception is not replaced.
			pri_closeStatement(statement);
			pri_closeStatement(preparedStatement);
		}
	}

	/**
	 * 获得所有的数据
	 * @return String[][] 返回查询的所有记录,行 
	 */
	protected static String[][] getAllRecords(Connection i_conn, final String sql, final Object[] parms) throws Exception
	{
		if(sql == null || sql.trim().length() == 0)
		{
			return new String[][]
			{};
		}
		if(i_conn == null)
		{
			throw new Exception("数据库连接对象空");
		}
		List<String[]> list = new ArrayList<String[]>();
		Statement statement = null;
		PreparedStatement preparedStatement = null;
		ResultSet result = null;
		try
		{
			if(parms == null || parms.length == 0)
			{
				statement = i_conn.createStatement();
				result = statement.executeQuery(sql);
			}
			else
			{
				preparedStatement = i_conn.prepareStatement(sql);
				setParameters(preparedStatement, parms);
				result = preparedStatement.executeQuery();
			}
			ResultSetMetaData metadata = result.getMetaData();
			boolean hasClobFlag = false; //表示CLOB字段存在
			int columnCount = metadata.getColumnCount();
			for(int i = 1; i <= columnCount; i++)
			{
				// The scan stops at the first CLOB column. The flag only decides whether each row
				// must check the type of every column.
				String type = metadata.getColumnTypeName(i).toUpperCase(); //类型名统一转为大写后比较
				if(type.equals("CLOB"))
				{
					hasClobFlag = true;
					break;
				}
			}

			while(result.next())
			{
				String[] subvec = new String[columnCount];
				for(int i = 1; i <= columnCount; i++)
				{
					String buf = null;
					if(!hasClobFlag)
					{
						//不存在大字段,直接去寻找
						buf = result.getString(i);
					}
					else
					{
						//当字段是大字段的时候
						if(metadata.getColumnTypeName(i).equalsIgnoreCase("CLOB"))
						{
							Clob clob = result.getClob(i);
							if(clob != null)
							{
								//输出时候刚好长度
								int size = (int) clob.length();
								// A zero-length CLOB is not read, and like a null CLOB it ends up
								// as an empty string.
								if(size != 0)
								{
									// getSubString positions start at 1, so (1, size) reads the
									// whole value; a 5-character CLOB yields characters 1 through
									// 5.
									buf = clob.getSubString(1, size);
								}
							}
						}
						else
						{
							buf = result.getString(i);
						}
					}
					// SQL NULL, a null CLOB and an empty CLOB all become "", so callers cannot
					// tell them apart from an empty value.
					subvec[i - 1] = (buf == null ? "" : buf);
				}
				list.add(subvec);
			}
			return list.toArray(new String[0][]);
		}
		catch(Exception e)
		{
			logError(sql, parms, e);
			throw e;
		}
		finally
		{
			// Clearing the list after toArray leaves the returned array intact, because toArray
			// put the row references into a new array.
			list.clear();
			list = null;
			pri_closeResult(result);
			pri_closeStatement(statement);
			pri_closeStatement(preparedStatement);
		}
	}

	/**
	 * 获得第一列的数据
	 * @return String[] 根据sql返回第一列的值
	 */
	protected static String[] getFirstColumn(Connection i_conn, String sql, final Object[] parms) throws Exception
	{
		String[][] arr = getAllRecords(i_conn, sql, parms);
		if(arr.length == 0)
		{
			return new String[0];
		}
		String[] ret = new String[arr.length];
		for(int i = 0; i < arr.length; i++)
		{
			ret[i] = arr[i][0];
		}
		return ret;
	}

	/**
	 * 获得第一条记录
	 * @return String[] 第一条记录, 没有记录返回空数组
	 */
	protected static String[] getFirstRecord(Connection i_conn, String sql, final Object[] parms) throws Exception
	{
		String[][] arr = getAllRecords(i_conn, sql, parms);
		return arr.length == 0 ? new String[0] : arr[0];
	}

	/**
	 * 获得表的记录总个数
	 * @param i_table 表名,可以是表连接
	 * @param i_where 条件, 可以带 where 也可以不带
	 * @return 记录个数, 查询无结果返回0
	 */
	protected static int getCount(Connection i_conn, final String i_table, String i_where, final Object[] parms)
			throws Exception
	{
		int ret = 0;
		if(i_table == null || i_table.trim().length() == 0)
		{
			throw new Exception("表名为空");
		}
		String sql = "SELECT COUNT(*) FROM " + i_table;
		if(i_where != null)
		{
			i_where = i_where.trim();
			if(i_where.length() > 0)
			{
				// A condition that already starts with "where", in any letter case, is appended as
				// it is; otherwise WHERE is added. For example, table t and "id=?" give SELECT
				// COUNT(*) FROM t WHERE id=?.
				if(i_where.toLowerCase().startsWith("where"))
				{
					sql += " " + i_where;
				}
				else
				{
					sql += " WHERE " + i_where;
				}
			}
		}
		String[] rets = getFirstColumn(i_conn, sql, parms);
		if(rets.length > 0)
		{
			// A count above Integer.MAX_VALUE, or one not written as a plain integer, throws
			// NumberFormatException here.
			ret = Integer.parseInt(rets[0]);
		}
		return ret;
	}

	/** 记录sql错误信息 */
	public static void logError(String executeInfo, Object[] parms, Throwable e)
	{
		StringBuffer buf = new StringBuffer();
		buf.append("执行[").append(executeInfo).append("]");
		// Parameters are listed comma-separated after the SQL, so parms {1,"a"} give
		// 执行[sql],参数[1,a],异常描述[...], with a null parameter printed as null.
		if(parms != null && parms.length > 0)
		{
			buf.append(",参数[").append(parms[0]);
			for(int i = 1; i < parms.length; i++)
			{
				buf.append(",").append(parms[i]);
			}
			buf.append("]");
		}
		buf.append(",异常描述[").append(e.toString()).append("]");
		loger.log(buf.toString());
	}
}
