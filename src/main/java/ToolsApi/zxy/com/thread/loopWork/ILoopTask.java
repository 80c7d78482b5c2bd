/*
 * Base class for a repeating background job. A subclass implements loopWork and log. A single
 * _LoopThread, created in the constructor, calls loopWork after an initial delay and then again
 * after each wait interval. Set the delay, interval and name before start, because the thread
 * ignores timing changes once it is alive. stop sets an exit flag and wakes the thread rather than
 * interrupting it.
 */
package ToolsApi.zxy.com.thread.loopWork;

/**
 * 线程循环工作类<br>
 * 提供一个延时自定义循环的工作线程 以下方法必须实现:<br>
 * loopWork();
 *
 */
public abstract class ILoopTask {
	/** 工作线程 */
	private _LoopThread thread=null;
	/**
	 * 构造，初始化一个循环任务，考虑到资源浪费的问题，仅在调用start()时启动线程
	 */
	public ILoopTask() {
		this.thread=new _LoopThread(this);
	}
	/**
	 * 设置循环任务名称
	 * @param name
	 */
	public final void setName(String name) {
		this.thread.setName(name);
	}
	/**
	 * 设置<b>启动后</b>第一次执行前的等待毫秒时间
	 * @param delayMilliSecond 毫秒
	 */
	public final void setDelayMilliSecond(long delayMilliSecond) {
		this.thread.setDelayMilliSecond(delayMilliSecond);
	}
	/**
	 * 设置本次工作执行完后，等待指定毫秒数再执行下一次
	 * @param milSeconds
	 */
	public final void setWaitMillSecond(int milSeconds) {
		this.thread.setWaitMillSecond(milSeconds);
	}
	/**
	 * 获取最后一次工作状态14位年月日+时分秒
	 */
	public String getLastWorkTime14() {
		return (this.thread.getLastWorkTime14());
	}
	/**
	 * 启动循环工作任务，线程启动后延时delayMilliSecond毫秒开始工作，之后每次工作完成后等待waitMillSecond毫秒再执行下一次，如果被要求停止将释放所有资源，退出线程。<br>
	 * 如调用stop()时正在执行循环工作将等待当前操作完成再退出
	 */
	public final synchronized void start() {
		this.thread.start();
	}
	/**
	 * 停止循环工作 注意，如果正在工作则要等待完成后才真正关闭，请勿在控件内使用 <br>
	 * 采取发送退出标识，由底层线程自行退出的机制
	 *
	 * @param isBlock 是否阻塞
	 */
	public final synchronized void stop(boolean isBlock) {
		this.thread.sendStopFlag();
		if(isBlock==false) {
			return;
		}
		// A blocking stop polls every 100 ms, so k counts tenths of a second and a progress line
		// is logged each second; for example, k=10 logs 1.0 seconds.
		int k=0;
		while(thread.isAlive()){
			k++;
			try {
				if(k%10==0) {
					this.log("stoping......"+(k*0.1)+"秒");
				}
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}
	@Deprecated
	public final void stop() {
		this.stop(true);
	}
	@Deprecated
	public void sendStopFlag() {
		this.stop(false);
	}
	public final boolean isAlive(){
		return(thread.isAlive());
	}
	
	public final boolean hasStopWorkCommand(){
		return(this.thread.isShouldExitWork());
	}
	/**
	 * 具体工作，循环调用此方法执行实际操作.<br>
	 * 此方法可能会由于长时间未返回，即使已经退出仍会驻存<br>
	 * */
	abstract protected void loopWork();
	/**日志输出*/
	abstract protected void log(String message);
	

}
