/*
 * Recycles surplus pool threads on a timer: each loop pass asks the pool to check its free list
 * and recycle threads, and logging goes through the pool.
 */
package ToolsApi.zxy.com.thread.pool;

import ToolsApi.zxy.com.thread.loopWork.ILoopTask;

/**
 *  定时清理线程
 */
final class _ClearThread extends ILoopTask {
	private  VThreadPool pool=null;
	/**
	 * 定时线程回收线程池的线程，避免由于多次峰值处理任务时所创建的冗余线程
	 */
	public _ClearThread(VThreadPool pool)
	{
		this.pool=pool;
	}
	@Override
	protected void loopWork() {
		pool.checkFreeListAndRecycleIt();
	}
	@Override
	protected void log(String msg) {
		pool.log(msg);
	}
}
