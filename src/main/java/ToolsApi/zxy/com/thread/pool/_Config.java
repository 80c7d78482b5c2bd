/*
 * Holds one pool's sizing settings and builds worker instances of the configured class by
 * reflection. readConfigFromFile finds the config/threadPool element whose name attribute equals
 * this pool's name. It overrides the defaults (10 min active, 3 auto-add, 10 max free, 300-second
 * check) only with valid values from that element. setThreadClass stores the class and builds one
 * trial instance, so a class that cannot be built fails at setup; CreateAThread then makes further
 * instances.
 */
package ToolsApi.zxy.com.thread.pool;

import ToolsApi.zxy.com.config.XML.VXmlBuilder;
import ToolsApi.zxy.com.config.XML.VXmlHandler;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;

/**
 * 线程池配置信息类
 */
final class _Config {
	/**最小活动线程数量*/
	private int minActive = 10;
	/**每次自动添加的线程数量*/
	private int autoAdd = 3;
	/**最大可闲置线程数量*/
	private int maxfree = 10;
	/**线程回收的间隔(秒)*/
	private int monitorCheckSeconds = 60 * 5;
	/**线程池名称*/
	private String name = null;
	/**具体业务逻辑的执行类，必须继承{@link VThreadPool.MyThread}，且提供无参构造函数*/
	private Class<VThreadPool.MyThread> threadClass = null;

	protected _Config(String name) {
		this.name = (name == null ? "" : name);
	}
	/**取最小活动线程数量*/
	protected int getMinActive() {
		return minActive;
	}
	/**取每次自动添加数量*/
	protected int getAutoAdd() {
		return autoAdd;
	}
	/**取最大可以闲置线程数量*/
	protected int getMaxfree() {
		return maxfree;
	}
	/**获取线程回收间隔*/
	protected int getMonitorCheckSeconds() {
		return monitorCheckSeconds;
	}
	/**取线程池名称*/
	protected String getName() {
		return name;
	}

	/**
	 * 设定自定义线程的类
	 * @param cc
	 * @throws Exception
	 */
	protected void setThreadClass(VThreadPool pool,Class<VThreadPool.MyThread> cc) throws Exception {
		this.threadClass = cc;
		// The trial instance is discarded; it only proves that a public no-arg constructor exists
		// and that the result casts to _ClientThread.
		_ClientThread obj = CreateAThread(pool);
		if (obj == null) {
			String msg="自定义线程类类型错误,必须继承自"+VThreadPool.MyThread.class.getName();
			pool.log("ThreadPool:"+msg);
			throw new Exception(msg);
		}
	}
	
	/**
	 * 根据线程池名称读取配置信息
	 * @param file 配置文件
	 * @param encode 配置文件编码
	 * @throws Exception
	 */
	protected void readConfigFromFile(VThreadPool pool,File file,Charset encode) throws Exception {
		if (file == null) 
		{
			throw new Exception("ThreadPool:创建线程池时配置文件为Null");
		}
		if (!file.exists()) 
		{
			throw new Exception("ThreadPool:找不到配置文件【" + file.getAbsolutePath() + "]");
		}
		VXmlHandler super_x = null;
		try {
			super_x = new VXmlBuilder().getHandle(file,encode);
		} catch (Exception e) {
			throw e;
		}
		VXmlHandler x_tmp = super_x.getSonHandler("config/threadPool");
		boolean find = false;

		// Walks same-tag siblings in document order; the first element whose name matches wins,
		// and a missing name attribute compares as empty.
		while (x_tmp != null) {
			if (x_tmp.getAttrValueByDefaultEmpty("", "name").equals(name)) {
				find = true;
				break;
			}
			x_tmp = x_tmp.getSameTagBrotherNext();
		}
		//如果没有找到该可用的线程池名称则抛出异常
		if (!find || x_tmp == null) {
			String msg = "["+ file.getAbsolutePath()+ "]找不到名称为[" + name + "]的线程池配置";
			throw new Exception(msg);
		}

		String str = x_tmp.getValue("monitorCheckSeconds");
		int posInt = getPosInteger(str);
		if (posInt > 0) {
			monitorCheckSeconds = posInt;
		}

		str = x_tmp.getValue("minActive");
		posInt = getPosInteger(str);
		// minActive alone accepts 0, so a pool may start with no threads; the other settings keep
		// their defaults unless the value is above 0.
		if (posInt >=0) {
			minActive = posInt;
		}
		str = x_tmp.getValue("autoAddNum");
		posInt = getPosInteger(str);
		if (posInt > 0) {
			autoAdd = posInt;
		}
		str = x_tmp.getValue("maxFree");
		posInt = getPosInteger(str);
		if (posInt > 0) {
			maxfree = posInt;
		}
		
		// Keeps at least one auto-add batch idle, e.g. autoAddNum 5 with maxFree 3 gives maxfree
		// 5.
		if(maxfree < autoAdd)
		{
			pool.log("ThreadPool: maxfree值太小，调整为 "+autoAdd);
			maxfree = autoAdd;
		}
	}
	/**
	 * 将一个字符串转换为一个整数，如果非法则返回-1
	 * @param str
	 * @return
	 */
	private int getPosInteger(String str) {
		// Returns -1 for null, blank, negative or non-numeric text, e.g. " 7 " gives 7 and "-2" or
		// "abc" gives -1; callers treat -1 as keep the default.
		if (str == null || str.trim().length()==0)
		{
			return -1;
		}
		try {
			int k = Integer.parseInt(str.trim());
			if (k < 0) {
				return -1;
			} else {
				return k;
			}
		} catch (Exception e) {
			return -1;
		}
	}
	/**创建一个自定义线程实例*/
	protected _ClientThread CreateAThread(VThreadPool pool)
	{
		Constructor<?> constructor = null;
		_ClientThread ret = null;
		try {
			/**自定义线程类中必须提供无参构造函数*/
			constructor = threadClass.getConstructor();
			// A class that does not extend _ClientThread throws ClassCastException here, which is
			// caught, logged and turned into null.
			ret = (_ClientThread) constructor.newInstance();
		} catch (Exception e) {
			pool.log("ThreadPool:自定义线程类创建出错[", e);
			return null;
		} finally {
			constructor = null;
		}
		return ret;
	}
	
	/**
	 * 获取线程池配置信息
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("线程池创建信息:");
		buf.append("名称[").append(name).append("],");
		// threadClass must already be set by setThreadClass, or this line throws
		// NullPointerException.
		buf.append("子线程处理类[").append(threadClass.getName()).append("],");
		buf.append("初始创建数[").append(minActive).append("],");
		buf.append("自动添加数[").append(autoAdd).append("],");
		buf.append("回收线程间隔时间[").append(monitorCheckSeconds).append("],");
		buf.append("回收空闲线程阀值[").append(maxfree).append("]");
		return buf.toString();
	}
}
