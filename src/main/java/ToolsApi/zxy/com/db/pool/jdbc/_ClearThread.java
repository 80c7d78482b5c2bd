/*
 * Loop task that, on each pass of its ILoopTask base, asks its owning VJdbcPool to recycle idle
 * connections and sends its logging to that pool.
 */
package ToolsApi.zxy.com.db.pool.jdbc;

import ToolsApi.zxy.com.thread.loopWork.ILoopTask;

/**清理线程
 */
final class _ClearThread extends ILoopTask{

	private final VJdbcPool pool;
	public _ClearThread(VJdbcPool pool)
	{
		this.pool=pool;
	}
	@Override
	protected void loopWork() {
		
		pool.checkFreeListAndRecycleIt();
	}
	@Override
	protected void log(String s) {
		pool.log(s);
	}
}
