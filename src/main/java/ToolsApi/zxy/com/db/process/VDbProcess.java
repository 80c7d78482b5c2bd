/*
 * Wraps one caller-supplied connection as a single transaction that spans several calls. The
 * constructor records the connection's auto-commit setting and turns it off. Each query or update
 * method delegates to _DbFuns and, on any exception, sets the rollback flag before rethrowing.
 * Close() then rolls back or commits, restores auto-commit if it was on, and closes the
 * connection, so it must be called once the work is done. With a null connection, Close() returns
 * at once and the delegated methods throw from _DbFuns unless the SQL is blank.
 */
package ToolsApi.zxy.com.db.process;

import ToolsApi.zxy.com.util.close.VClose;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 数据库事务处理类, 调用Close后提交或回滚事务并关闭连接
 * <br/>构造时如果连接的autoCommit为true会临时关闭, Close时还原
 * <br/>connect参数为空时, 执行方法会抛出连接对象空的异常
 */
public class VDbProcess {
    /** 是否需要回滚 */
    protected boolean isErrored = false;
    /** 连接 */
    protected Connection conn = null;
    /** 修改前的autoCommit */
    private boolean oldAutoCommitFlag = false;

    public VDbProcess(Connection conn) throws SQLException {
        if (conn != null) {
            try {
                oldAutoCommitFlag = conn.getAutoCommit();
                if (oldAutoCommitFlag) {
                    conn.setAutoCommit(false);
                }
            } catch (Exception e) {
                // If reading or changing auto-commit fails, the connection is closed here, because
                // this.conn is not yet assigned and Close() would skip it.
                VClose.close(conn);
                throw new SQLException("创建事务处理类初始化异常:" + e.getMessage());
            }
            this.conn = conn;
        }
    }

    /** 设置回滚标志 */
    public void setRollbackFlag() {
        this.isErrored = true;
    }

    /** 关闭事务处理:有回滚标志则回滚,否则提交,然后关闭连接 */
    public void Close() throws SQLException {

        if (this.conn == null) {
            return;
        }
        SQLException commitError = null;
        try {
            if (this.isErrored) {
                this.conn.rollback(); // 回滚
            } else {
                this.conn.commit();
            }
        } catch (Exception e) {
            _DbFuns.logError("DbProcess事务提交或回滚异常", null, e);
            // A failed rollback is only logged. A failed commit is rethrown after the cleanup
            // steps, so the caller learns that the changes were not committed.
            if (!this.isErrored) {
                commitError = new SQLException("DbProcess事务提交异常:" + e.getMessage(), e);
            }
        }
        try {
            // Auto-commit is restored before closing, so the connection is closed in the mode it
            // had at construction.
            if (this.oldAutoCommitFlag == true) {
                this.conn.setAutoCommit(true);
            }
        } catch (java.sql.SQLException e) {
            _DbFuns.logError("DbProcess还原事务属性异常", null, e);
        }

        try {
            this.conn.close();
            // conn is cleared only after a successful close, so calling Close() again after that
            // returns at once.
            this.conn = null;
        } catch (Exception e) {
            _DbFuns.logError("DbProcess事务处理后关闭连接异常", null, e);
        }
        if (commitError != null) {
            throw commitError;
        }
    }

	/**
	 * 执行DDl和DML
	 * @return 修改的记录数
	 */
	public int doExecute(final String sql, final Object[] parms) throws Exception
    {
        try
        {
            return _DbFuns.doExecute(this.conn, sql, parms);
        }
        catch(Exception e)
        {
            this.isErrored = true;
            throw e;
        }
    }

	/**
	 * 获得所有的数据
	 * @return String[][] 返回查询的所有记录,行 
	 */
	public String[][] getAllRecords(final String sql, final Object[] parms) throws Exception
    {
        try
        {
            return _DbFuns.getAllRecords(this.conn, sql, parms);
        }
        catch(Exception e)
        {
            this.isErrored = true;
            throw e;
        }
    }

	/**
	 * 获得第一条记录
	 * @return String[] 第一条记录, 没有记录返回空数组
	 */
	public String[] getFirstRecord(final String sql, final Object[] parms) throws Exception
    {
        try
        {
            return _DbFuns.getFirstRecord(this.conn, sql, parms);
        }
        catch(Exception e)
        {
            this.isErrored = true;
            throw e;
        }
    }

	/**
	 * 获得第一列的数据
	 * @return String[] 根据sql返回第一列的值
	 */
	public String[] getFirstColumn(String sql, final Object[] parms) throws Exception
    {
        // A failure here has already set the rollback flag inside getAllRecords, so this method
        // needs no catch of its own.
        String[][] arr = getAllRecords(sql, parms);
        ArrayList<String> list = new ArrayList<String>();
        for(int i = 0; i < arr.length; i++)
        {
            list.add(arr[i][0]);
        }
        String[] ret = list.toArray(new String[0]);
        list.clear();
        return ret;
    }

	/**
	 * 获得表的记录个数
	 * @param i_table 表名,可以是表连接
	 * @param i_where 条件, 可以带 where 也可以不带
	 * @return 记录个数, 查询无结果返回0
	 */
	public int getCount(final String i_table, final String i_where, final Object[] parms)
			throws Exception
    {
        try
        {
            return _DbFuns.getCount(this.conn, i_table, i_where, parms);
        }
        catch(Exception e)
        {
            this.isErrored = true;
            throw e;
        }
    }
}
