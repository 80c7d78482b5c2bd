/*
 * Manages a pool of worker threads whose settings come from a named pool in an XML file. start
 * opens the configured minimum, and runIt hands each task to an idle thread, first growing the
 * pool by the configured step when every thread is busy. Workers come back through
 * returnController, or through notifyThreadEnd after an abnormal end, which reopens threads up to
 * the minimum. checkFreeListAndRecycleIt trims idle threads beyond the maximum free count. A
 * _ClearThread set to the configured check interval is started with the pool, and shutdown is
 * one-way.
 */
package ToolsApi.zxy.com.thread.pool;

import ToolsApi.zxy.com.util.log.VLog;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 基于线程池模型的多线程任务处理框架<br>
 * 用户制定线程执行体(继承{@linkplain MyThread })，通过xml定义线程<br>
 * 可以定义多个线程池<br>
 * 可以定义初始线程数量<br>
 * 可以定义线程回收时间<br>
 * 可以定义每次扩充线程的个数<br>
 */
@SuppressWarnings("all")
final class VThreadPool {
	// 配置信息以及相关属性
	private _Config config = null;
	// 空闲线程集合
	private ArrayList<_ClientThread> freeList = new ArrayList<_ClientThread>();

	/**线程池启动标志*/
	private boolean startFlag = false;
	/**线程池停止标志，一旦停止就不可恢复，最好再启动一个线程池*/
	protected boolean stopFlag = false;

	/**当前线程总数*/
	private int currentCount = 0;// 已创建的线程数量(包括繁忙的和空闲的)
	/**当前繁忙线程数量，繁忙中的线程会在释放后进入{@linkplain #freeList}*/
	private int currentBusy = 0;// 繁忙中的线程数量

	/**线程回收监控/回收线程任务,按配置的回收间隔运行*/
	private _ClearThread looptask = null;
	
	/**
	 * 由配置文件创建相应的线程池
	 * @param pXmlFile 配置文件地址
	 * @param poolName 线程池名
	 * @param pCharset 配置文件编码
	 * @throws Exception
	 */
	public VThreadPool(File pXmlFile, String poolName,Charset pCharset) throws Exception {
		this.log("从配置文件中创建线程池[" + pXmlFile.getAbsolutePath() + "][" + poolName + "]");
		try {
			config = new _Config(poolName);
			config.readConfigFromFile(this, pXmlFile, pCharset);
			looptask = new _ClearThread(this);
			looptask.setName(config.getName() + " 线程池监控线程");
			// The interval is configured in seconds and converted here, so 30 becomes 30000
			// milliseconds.
			looptask.setWaitMillSecond(1000 * config.getMonitorCheckSeconds());
		} catch (Exception e) {
			log("读取配置及初始化异常", e);
			throw e;
		}
	}
	/**
	 * 记录日志信息
	 * @param msg
	 */
	void log(String msg)
	{
		VLog.logServer("ThreadPool:"+msg);
	}
	/**
	 * 记录日志信息
	 * @param msg
	 */
	void log(String msg,Throwable pThrowable)
	{
		VLog.logServer("ThreadPool:"+msg,pThrowable);
	}
	
	/**
	 * 设定实现具体业务逻辑的线程类(中转类)
	 * @param c
	 * @throws Exception
	 */
	public void setThreadClass(Class<MyThread> c) throws Exception {
		config.setThreadClass(this, c);
	}

	/**
	 * 获取线程池名称
	 * @return
	 */
	public String getName()
	{
		return config.getName();
	}
	/**
	 * 启动线程池
	 */
	public void start() {
		// Start runs only once, and after shutdown it does nothing, so a stopped pool cannot be
		// restarted.
		if (startFlag || stopFlag) {
			return;
		}
		startFlag = true;
		this.log("创建线程池,"+config.toString());
		openThreads(config.getMinActive());
		looptask.start();
	}

	/**
	 * 使用多线程处理一个任务
	 * @param cs 待处理 的对象，可以是自定义的任务类、控制命令等
	 */
	public synchronized void runIt(Object cs) {
		if (cs == null) {
			throw new NullPointerException();
		}
		if (stopFlag) {
			throw new IllegalStateException("线程池已停止");
		}
		if (!startFlag) {
			throw new IllegalStateException("线程池未启动");
		}
		// When every thread is busy, freeList is empty, so it must grow before a thread is
		// removed. For example, 5 busy of 5 with an auto-add of 3 gives a target total of 8, which
		// opens three threads.
		if (currentBusy == currentCount) {
			// 全部线程繁忙中
			openThreads(currentCount + config.getAutoAdd());// 扩充线程
		}
		// 处理任务
		// 获取一个空闲线程
		_ClientThread obj = freeList.remove(freeList.size() - 1);
		// The thread is taken from the end of freeList; returnController appends it again when the
		// work is done.
		currentBusy++;// 耗费一个空闲
		obj.processAWork(cs);
	}

	/**
	 * 检查空闲线程数量，将过量的进行终止
	 */
	protected synchronized void checkFreeListAndRecycleIt() {
		if (stopFlag) {
			return;
		}
		// Example: 10 threads, 2 busy and a max free of 3 give 5 to free; with a minimum of 8, 10
		// - 5 < 8, so only 2 are freed. A negative result means there are fewer idle threads than
		// the maximum.
		int toFree = currentCount - currentBusy - config.getMaxfree();
		if (toFree > 0 && (currentCount - toFree < config.getMinActive())) {
			toFree = currentCount - config.getMinActive();
		}
		if (toFree < 0) {
			toFree = 0;
		}

		for (int i = 0; i < toFree; i++) {
			// Threads are taken from the front of freeList, the end runIt uses least.
			_ClientThread c = freeList.remove(0);
			c.terminate();
			currentCount--;
		}
		if(toFree>0)
		{
			this.log("本次回收[" + toFree + "],当前线程数[" + currentCount + "],繁忙[" + currentBusy + "],空闲[" + freeList.size()+ "]");
		}
	}

	/**
	 * 创建指定数量的线程
	 */
	private void openThreads(int toOpen) {
		// toOpen is a target total, not a number to add.
		if (currentCount >= toOpen) {
			return;// 当前线程数量已经超过待设定, 不动作
		}
		_ClientThread obj = null;
		for (int i = currentCount; i < toOpen; i++) {
			obj = config.CreateAThread(this);
			obj.setPool(this);
			obj.setName(config.getName()+"子线程");
			freeList.add(obj);
			currentCount++;
			obj.start();
		}
		log("线程调整,最新调整线程总数为[" + currentCount + "]");
	}

	/**
	 * 关闭线程池
	 */
	public synchronized void shutdown() {
		if (stopFlag || (!startFlag)) {
			return;// 重复多次执行shutdown
		}
		log("-->准备关闭线程池,[总线程数="+currentCount+"][空闲数="+this.freeList.size()+"]");
		// The flag is set before draining, so busy threads that return later are terminated in
		// returnController instead of rejoining freeList.
		this.stopFlag = true;
		if(looptask!=null&&looptask.isAlive())
		{
			looptask.stop(false);
			this.log("自定义清理线程...............结束");
			looptask=null;
		}
		_ClientThread obj = null;
		while (freeList.size() > 0) {
			obj = freeList.remove(0);
			obj.terminate();// 终止
			currentCount--;
		}
		log("------------>已关闭,有["+currentBusy+"]个线程仍在返回中");
	}
	/**
	 * 控制用户线程归还控制
	 * @param c
	 */
	protected synchronized void returnController(_ClientThread c) {
		currentBusy--;
		if (stopFlag) {
			log("繁忙线程["+c.getMyId()+"]已返回,主程序已退出,直接关闭");
			c.terminate();
			currentCount--;
			return;
		}
		freeList.add(c);// 放回空闲列表
	}

	/**
	 * 通知线程池用户线程已经终止
	 * @param t
	 */
	protected synchronized void notifyThreadEnd(_ClientThread t) {
		// Both counters drop, so this assumes the ending thread was counted as busy.
		currentBusy--;
		currentCount--;

		// 线程异常退出
		if (stopFlag) {
			log("繁忙线程["+t.getMyId()+"]异常返回，主程序已退出，直接退出");
			return;
		}

		log("繁忙线程["+t.getMyId()+"]异常返回，重建线程");
		// 如果当前异常退出，则重新打开线程到最小值
		openThreads(config.getMinActive());
	}

	protected void finalize() throws Throwable {
		// shutdown returns at once if the pool was never started or is already stopped.
		shutdown();
		super.finalize();
	}
	
	/**
	 * 继承本类，实现用户业务
	 */
	public static abstract class MyThread extends _ClientThread
	{
	}
}
