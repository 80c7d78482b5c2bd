package ToolsApi.zxy.com.db.pool;

import java.sql.Connection;
import java.sql.SQLException;

/**接口,数据库连接池
 */
public interface IDBConnectPooler {
	
	/**
	 * 启动
	 */
	void start() throws Exception;	
	/**
	 * 停止
	 */
	void shutdown();		
	/**
	 * 得到连接池中的连接数
	 */
	int getConnectionCount();
	/**
	 * 从连接池中取得一个连接
	 */
	Connection getConnection() throws SQLException,Exception;
	/**
	 * 获得连接池的名称
	 */
	String getName() ;
}
