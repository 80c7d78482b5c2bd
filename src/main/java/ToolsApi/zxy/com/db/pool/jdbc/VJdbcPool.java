package ToolsApi.zxy.com.db.pool.jdbc;

import ToolsApi.zxy.com.config.XML.VXmlHandler;
import ToolsApi.zxy.com.db.pool.IDBConnectPooler;
import ToolsApi.zxy.com.util.log.VLog;

import java.sql.Connection;
import java.util.LinkedList;

/**
 * 提供JDBC数据库连接池管理类
 */
public final class VJdbcPool implements IDBConnectPooler {

	private _Config config = null; // 配置实例
	
	private LinkedList<_ListObject> freeList = null; //空闲连接容器	
	
	private int currentCount = 0; //当前连接数量
	private int currentBusy = 0; //当前繁忙数量

	private boolean stopFlag = false; 

	private boolean startFlag=false;
	/**
	 * 自定义清理线程
	 */
	private _ClearThread looptask = null;

	public VJdbcPool(VXmlHandler x_jdbc) throws Exception {
		log("初始化连接池信息....");
		try {
			// 创建配置信息
			config = new _Config(x_jdbc);
			// 创建空闲列表
			freeList = new LinkedList<_ListObject>();						
			
			// 创建定时清理线程
			looptask = new _ClearThread(this);
			looptask.setName(config.getName() + " jdbc连接池监控线程");
			// The setting is in seconds and the wait is in milliseconds, so 30 seconds becomes
			// 30000.
			looptask.setWaitMillSecond(1000 * config.getMonitorCheckSeconds());
		} catch (Exception e) {
			log("读取配置及初始化异常", e);
			throw e;
		}
	}	


	protected void log(String s) {
		VLog.logServer("JDBC:" + s);
	}

	protected void log(String s, Exception e) {
		VLog.logServer("JDBC:" + s, e);
	}

	@Override
	public int getConnectionCount() {
		return this.currentCount;
	}

	@Override
	public String getName() {
		return config.getName();
	}

	@Override
	public void start() {

		log("准备启动连接池......");
		// stopFlag never goes back to false, so the pool also refuses to start after shutdown.
		if(this.startFlag||this.stopFlag)
		{
			log("重复启动或已停止");
			return;
		}
		this.startFlag=true;
		
		log("初始化连接池, " + config.toString());
		
		this.openConns(config.getMinActive());
		
		
		if(currentCount==0)
		{
			log("由于网络或其它原因暂时无法连接数据库,如果配置正确,正常后可自动恢复连接");
		}		
		
		looptask.start();		
		
		log("连接池启动成功");
	}

	@Override
	public synchronized Connection getConnection() throws Exception {
		if (stopFlag) {
			throw new IllegalStateException("连接池已经关闭");
		}
		if(startFlag==false)
		{
			throw new IllegalStateException("连接池未启动");
		}

		// ***********检查连接池是否需要扩充**************
		if (this.currentBusy == currentCount) {
			// When every connection is busy and the maximum is reached, the caller gets null
			// straight away and nothing waits.
			if (currentCount >= config.getMaxActive()) { // 达到上限
				log("连接池超上限[" + config.getMaxActive() + "]了");
				return null;
			}
			// 扩充连接
			openConns(currentCount + 1);
			
		}
		//循环尝试获取一个可用连接
		while(currentBusy<currentCount)
		{
			// Taking from the tail reuses the most recently returned connection, so the
			// longest-idle ones stay at the head. If the proxy fails, that connection is already
			// closed, so the count drops and the loop tries the next one.
			_ListObject dbconn = freeList.removeLast();
			Connection ret = dbconn.getProxyConnection();
			if (ret != null) {
				currentBusy++;
				return ret;
			}
			//代理Connection创建失败,已经关闭连接,找下一个		 
			currentCount--; 
		}
		// Reached when openConns opened nothing or every free connection failed.
		return null;		
	}
	
	/**
	 * 将连接返回结构
	 */
	protected synchronized void backToPool(_ListObject conn) {

		// The connection counted as busy whether or not the pool is still running, so the count
		// drops first.
		this.currentBusy--;
		if (stopFlag) {
			log(" 返回时连接池已关闭，无家可归, 直接关闭此连接");
			conn.realClose();
			currentCount--;
			return;
		}
		freeList.add(conn);
	}

	/**
	 * 关闭连接池
	 */
	@Override
	public synchronized void shutdown() {
		log("准备停止连接池....");

		// Shutdown before start does nothing, which also covers finalize on a pool that never
		// started.
		if (stopFlag || startFlag==false) {
			log("已经停止了或没有启动过.");
			return;
		}
		stopFlag = true;

		// *****************连接关闭线程*******************
		if (looptask != null && looptask.isAlive()) {
			looptask.stop(false);
			log("自定义清理线程...............结束");
			looptask = null;
		}

		// ********************清空空闲连接*****************
		log("-->连接池清理,总连接数[" + currentCount 
				+ "],繁忙[" + currentBusy + "],空闲["+ freeList.size() + "]");
		
		// Busy connections are not closed here. backToPool closes each one when its user returns
		// it.
		_ListObject conn=null;				
		while(freeList.isEmpty()==false)
		{
			conn = freeList.removeFirst();
			conn.realClose();
			currentCount--;
		}
		
		log("-->连接池已关闭,有[" + currentBusy
				+ "]个连接仍在返回中");		

		
	}
	
	/**
	 * 保存最后一次创建连接异常的时间
	 */
	private long lastCreateErrorTime=-1;
	
	/**
	 * 增加连接个数
	 */
	private void openConns(int toOpen)
	{
		if(stopFlag)return;		
		
		//有异常时达设置时间后,才真正连一次，防止服务一直不能连上库，造成无限创建连接
		if(config.getReConnectSeconds()>0)
		{
			// -1 means the last attempt succeeded or none has failed. With 30 reconnect seconds,
			// calls within 30000 ms of a failure return without trying.
			if(lastCreateErrorTime<=0)
			{
				//第一次不处理,继续执行
			}else if(System.currentTimeMillis()-lastCreateErrorTime<config.getReConnectSeconds()*1000)
			{ //连接异常后还没有到指定时间，不重新连接直接返回
				return;
			}
		}
		
		//1.检查连接数
		if(toOpen<config.getMinActive()) toOpen=config.getMinActive();
		// For example, with min 2 and max 10, a first request with no open connections asks for 1,
		// which is raised to 2, so two connections are opened.
		if(toOpen>config.getMaxActive()) toOpen=config.getMaxActive();		
		
		//2.增加连接数，数量是两者之差
		for(int i=currentCount;i<toOpen;i++)
		{
			Connection conn=config.createOneConnection(this);
			if(conn==null)
			{
				lastCreateErrorTime=System.currentTimeMillis();//记录时间
				// Connections opened before the failure stay in the pool. Only the rest of the
				// batch is skipped.
				return;//连接创建失败，直接返回
			}
			lastCreateErrorTime=-1;
			_ListObject dbConnection =new _ListObject(this, conn);					
			freeList.add(dbConnection);
			currentCount++;
		}		
		log("++数据库连接,共有[" + currentCount + "]个连接");
	}

	
	/**
	 * 定期清理空闲连接,还原至配置数量.
	 */
	protected synchronized void checkFreeListAndRecycleIt() {
		// 如果已经关闭，直接返回
		if (stopFlag) {
			return;
		}
		//回收掉超过配置时间的空闲连接,
		
		//连接池内的数量始终保持在最小链接数和最大链接数之间,不在这个之间判断连接失效，不会创建新
		//连接，只有在取连接时，才会创建
		long now=System.currentTimeMillis();
		//减少的连接个数
		int recyleCount=0;
		// The free list is ordered by return time with the oldest first, so checking from the head
		// can stop at the first connection that has not expired.
		while(currentCount>config.getMinActive() && freeList.isEmpty()==false)
		{
			_ListObject conn = freeList.getFirst();
			//时间过长的空闲
			if (now-conn.getLastFreeTime()<=config.getMaxFreeSeconds()*1000) 
			{
				break; //第一个还没到时间，就没后面的
			}
	
			conn.realClose();
			//从空闲列表中删除
			freeList.removeFirst();
			//总数减少
			currentCount--;
			recyleCount++;
		}
		if(recyleCount>0)
		{
			//本次回收数量
			log("本次回收["+recyleCount+ "],当前连接数["+ currentCount+ "],繁忙["+ currentBusy + "],空闲["+ freeList.size() + "]");
		}
	}

	/**
	 * 尽可能关掉此连接池
	 */
	@Override
	protected void finalize() throws Throwable {
		shutdown();
		super.finalize();
	}
}
