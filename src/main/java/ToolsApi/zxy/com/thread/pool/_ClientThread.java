/*
 * Worker thread that sleeps on its own monitor until the pool hands it work or a stop request.
 * processAWork and terminate set a field and notify under that lock. run then wakes, calls
 * process, clears the argument and hands itself back to the pool, repeating until the pool or
 * terminate stops it.
 */
package ToolsApi.zxy.com.thread.pool;

/**
 * 用户线程的中转类
 */
abstract class _ClientThread extends Thread {
	private VThreadPool pool = null;
	private Object argument = null;
	private long myId = 0;
	
	public _ClientThread()
	{
		myId=System.currentTimeMillis();
	}
	public final long getMyId()
	{
		return this.myId;
	}
	final void setPool(VThreadPool pool) {
		this.pool = pool;
	}

	/**
	 * 接收一个对象，通知主线程开始进行处理
	 * 
	 * @param arg
	 */
	final synchronized void processAWork(Object arg) {
		this.argument = arg;
		notify();// 通知线程开始工作
	}

	/**
	 * 执行工作内容的方法
	 * @param arg 待处理的数据
	 */
	abstract protected void process(Object arg);
	private boolean shouldTerminate = false;// 是否应该终止
	/**
	 * 发送一个终止的命令，终止线程
	 * 
	 */
	final synchronized void terminate() {
		shouldTerminate = true;
		argument=null;
		notify();// 通知线程停止
	}

	/**
	 * 线程主任务
	 */
	public void run() {
		try
		{
			while (true) {
				synchronized (this) {
					// Wait only when nothing is pending, so a notify sent before this thread
					// reached wait is not lost.
					if (!(shouldTerminate||argument!=null)) 
					{
						wait();// 进行等待，等待主线程唤醒
					}
				}
	
				if(pool.stopFlag||shouldTerminate)
				{
					 return ;//结束此线程
				}
	
				if(argument!=null)
				{
					try
					{
						process(argument);
					}catch(Throwable e)
					{
						pool.log("ThreadPool子线程内部处理异常了:",e);
					}
					this.argument=null;
				}
				pool.returnController(this);// 归还控制
			} // End While
		}catch(Throwable e)
		{
			pool.log("ThreadPool:线程处理异常了:",e);
			// Only this error path reports the thread's end to the pool; a normal stop just
			// returns from run.
			pool.notifyThreadEnd(this);
		}
	}
}
