/*
 * Thread behind ILoopTask. run waits delayMilliSecond, then repeatedly records the start time,
 * calls the task's loopWork and waits waitMillSecond, until the exit flag is set. Both waits call
 * wait on this thread object, so the notify in sendStopFlag ends a pending wait early instead of
 * letting it run out the full interval.
 */
package ToolsApi.zxy.com.thread.loopWork;

import ToolsApi.zxy.com.util.date.VDate;

/**
 *本类为私有类，由ILoopTask创建，用以执行内部循环
 */
class _LoopThread extends Thread {
	/** 工作主函数 */
	private ILoopTask work = null;
	/** 是否应该退出标识 */
	private boolean shouldExitWork = false;
	
	/** 第一次工作时的延迟毫秒时间 */
	private long delayMilliSecond = 1000L;
	/** 每次工作完成后的等待毫秒时间 */
	private long waitMillSecond = 10000L;
	
	/** 上一次工作时的start时间 */
	private String lastWorkTime14="";
	/**
	 * 获取最后一次工作状态14位年月日+时分秒
	 */
	public String getLastWorkTime14() {
		return(this.lastWorkTime14);
	}
	
	/**
	 * 根据日志格式输出信息
	 * @param message
	 */
	private void log(String message) {
		this.work.log("工作线程["+this.getName()+"] "+message);
	}

	/**
	 * 构造函数，设定主要运行对象
	 * 
	 * @param work 主函数
	 * */
	public _LoopThread(ILoopTask work) {
		this.work = work;
	}
	/**
	 * 设定工作完毕后等待毫秒时长，此方法运行前最好先设置好 需要等待的时间单位：毫秒，取值范围：大于0
	 * 
	 * @param milSeconds
	 **/
	public void setWaitMillSecond(int milSeconds) {
		if(isAlive()) {
			this.log("运行中，休眠时间设置无效，应在启动前设置");
			return;
		}
		// Zero or negative values are ignored, which keeps the previous interval (10000 ms by
		// default).
		if (milSeconds > 0) {
			this.waitMillSecond = milSeconds;
		}
	}
	/**
	 * 设定过多少毫秒后启动
	 * @param delayMilliSecond 默认1000
	 */
	public void setDelayMilliSecond(long delayMilliSecond) {
		if(isAlive()) {
			this.log("运行中，延迟时间设置无效，应在启动前设置");
			return;
		}
		this.delayMilliSecond = delayMilliSecond;
	}
	

	/**
	 * 发出退出任务信号
	 */
	public synchronized void sendStopFlag() {
		log("正在停止中....");
		this.shouldExitWork = true;
		//唤醒正在等待的工作线程
			notify();
	}

	public boolean isShouldExitWork() {
		return shouldExitWork;
	}

	/**
	 * 线程主程序
	 */
	@Override
	public void run() {
		log("启动....");
		//等待延迟时间
		if (this.delayMilliSecond > 0) {
			try {
				synchronized (this) {
					if (!shouldExitWork) {
						wait(this.delayMilliSecond);
					}
				}
			} catch (InterruptedException e) {
				log("轮循工作异常:"+e.getMessage());
				return;
			}
		}
		// 循环工作
		try {
			while (!shouldExitWork) {
				//记录开始时间
				lastWorkTime14=VDate.getCurDate("yyyyMMddHHmmss");
				// 工作
				try {
					// Exceptions from loopWork are logged and the loop continues; only the exit
					// flag or an interrupt ends it.
					this.work.loopWork();
				} catch (Exception e) {
					log("循环线程执行异常:"+e.getMessage());
				}
				synchronized (this) {
					if (!shouldExitWork) {
						// 等待一段时间
						wait(this.waitMillSecond);
					}
				}
			}
		} catch (InterruptedException e) {
			log("轮循工作异常:"+e.getMessage());
		}
		
		log("运行结束!!!!!!!!!!");
	}
}
