/*
 * Runs a SQL query on a scrollable, read-only statement and returns one page of rows as string
 * arrays, recording the page state. Subclasses set the page size and number through the protected
 * setters, then call getRecords. They also decide whether a page number past the end snaps to the
 * last page or yields no rows. getRecords updates the counters that the final getters expose, so
 * read them only after a call. The connection passed in is always closed when getRecords ends.
 */
package ToolsApi.zxy.com.util.page;

import ToolsApi.zxy.com.db.process._DbFuns;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * 
 * 多数据库分页组件
 *
 */
public abstract class IMultiPager {
	
	// 分页组件分页大小,默认值=10,不可小于1
	private int pageSize = 10;
	// 当前分页页码,默认值 1,不可小于 1
	private int pageNo = 1;
	// 总页数,默认值为 1,与页码无关
	private int pageCount = 1;
	// 查询出来的总记录数, 默认值 =0,即无记录
	private int recordCount = 0;
	// 当页数上的记录数
	private int recordsCountOnThisPage = 0;
	
	private boolean isTrim = true;
	
	protected void setPageSize(int pageSize){
		// Values of zero or less are ignored and the previous size is kept, so the divisions in
		// getRecords never divide by zero.
		if(pageSize>0)
			this.pageSize=pageSize;
	}
	
	protected void setPageNo(int pageNo){
		if(pageNo>0)
			this.pageNo=pageNo;
	}

	public final boolean isTrim() {
		return isTrim;
	}

	public final void setTrim(boolean isTrim) {
		this.isTrim = isTrim;
	}

	public final int getPageSize() {
		return pageSize;
	}
	public final int getPageNo() {
		return pageNo;
	}
	public final int getPageCount() {
		return pageCount;
	}
	public final int getRecordCount() {
		return recordCount;
	}
	public final int getRecordsCountOnThisPage(){
		return recordsCountOnThisPage;
	}
	
	/**
	 * 计算特定分页记录条数的序号. 
	 * (当前页码-1)*分页大小+记录索引号(从1开始)
	 * @param i 索引号(从1开始)
	 * @return 
	 */
	public final int getSeqno(int i){
		// Example: with pageNo 3 and pageSize 10, index 4 gives 24.
		return (pageNo-1)*pageSize+i;
	}
	
	/***
	 * 当大于页码总数时,是否始终获取最后一页的记录数
	 * @return
	 */
	protected abstract boolean isSetLastPageWhenBigThanPageCount();

	/**
	 * 
	 * @param sql 标准查询语句
	 * @param conn 数据库连接,方法结束时关闭
	 * @param parms SQL参数,可为null或空的数组.
	 * @return NULL元素用String类型的空字符串替代.
	 * @throws Exception 
	 */
	public String[][] getRecords(String sql, Connection conn, Object[] parms) throws Exception {
		if (conn == null) {
			throw new Exception("传递给分页组件的数据库连接为空");
		}
		ResultSet result = null;
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); // 设置具有滚动光标的结果数据集
			if ((parms != null) && (parms.length > 0)) {
				_DbFuns.setParameters(stmt, parms);
			}
			result = stmt.executeQuery();
			if (result.next()) {
				// Moving to the last row makes getRow the total row count. For example, 25 rows
				// with pageSize 10 give pageCount 3.
				result.last();
				recordCount = result.getRow();
				if (recordCount % pageSize > 0) {
					pageCount = recordCount / pageSize + 1;
				} else {
					pageCount = recordCount / pageSize;
				}
				if (pageNo > pageCount) {
					if(this.isSetLastPageWhenBigThanPageCount())
						pageNo = pageCount;
					else{
						recordsCountOnThisPage = 0;
						return new String[0][];
					}
				}
				// Puts the cursor on the last row of the previous page, so the loop's first next()
				// lands on this page's first row. Page 1 uses beforeFirst instead, because
				// absolute(0) is not a row.
				int moverows = (pageNo - 1) * pageSize;
				if (moverows > 0) {
					result.absolute(moverows);
				} else {
					result.beforeFirst();
				}

				ArrayList<String[]> list = new ArrayList<String[]>();
				String[] subS;
				String ls_tmp;
				int record_i = 0;
				int colCount = result.getMetaData().getColumnCount();
				while (result.next()) {
					record_i++;
					// The loop may advance the cursor one row past the page before it stops.
					if (record_i > pageSize) {
						break;
					}
					subS = new String[colCount];
					for (int i = 1; i <= subS.length; i++) {
						ls_tmp = result.getString(i);
						if (ls_tmp == null) {
							subS[i - 1] = "";
						} else {
							subS[i - 1] = isTrim? ls_tmp.trim():ls_tmp;
						}
					}
					list.add(subS);
				}
				recordsCountOnThisPage = list.size();
				return list.toArray(new String[0][]);
			} else {
				recordCount = 0;
				pageNo = 1;
				pageCount = 1;
				recordsCountOnThisPage=0;
				return new String[0][];
			}
		} catch (Exception e) {
			_DbFuns.logError(sql, parms, e);
			// Page state is reset before rethrowing, but recordCount keeps its previous value.
			pageNo = 1;
			pageCount = 1;
			throw e;
		} finally {
			// Each close is guarded on its own, so a failure in one still lets the later resources
			// be closed.
			try{
				if (result != null) {
					result.close();
				}
			}catch(Exception e1){
				_DbFuns.logError("分页组件关闭ResultSet",null,e1);
				e1.printStackTrace();
			}
			
			try{
				if (stmt != null) {
					stmt.close();
				}
			}catch(Exception e1){
				_DbFuns.logError("分页组件关闭PreparedStatement",null,e1);
				e1.printStackTrace();	
			}
			
			try{
				if (conn != null) {
					conn.close();
				}
			}catch(Exception e1){
				_DbFuns.logError("分页组件关闭Connection",null,e1);
				e1.printStackTrace();		
			}
		}
	}

}
