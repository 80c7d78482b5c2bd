/*
 * Handles calls on each proxied connection. A new handler is made for each borrow, so closing one
 * proxy only disables that proxy. Every call except close is forwarded to the physical connection.
 * The first close returns the connection to the pool, and later calls find the proxy dead.
 */
package ToolsApi.zxy.com.db.pool.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

/**连接代理类
 */
final class _ProxyInvoker implements InvocationHandler{

	/**
	 * 判断是否关闭
	 */
	private boolean isClosedByUser = false;

	/**
	 * 保存连接包装信息
	 */
	private _ListObject listObject = null;
	
	private Connection conn = null;

	/**
	 * 获得代理连接
	 * param _ListObject 连接包装信息
	 * return Connection 代理连接
	 */
	public Connection getBindConnection(_ListObject listObj) {
		listObject = listObj;
		conn = listObject.getSqlConnection();
		// The proxy implements only the Connection interface and is defined in the physical
		// connection's class loader.
		return (Connection)Proxy.newProxyInstance(conn.getClass().getClassLoader(), new Class[]{Connection.class},this);
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)throws Throwable {
		// After close, a repeated close does nothing, isClosed answers true and any other call
		// throws.
		if (isClosedByUser) {
			if (method.getName().equalsIgnoreCase("close")) {
				return null;//重复关闭无操作
			}
			if (method.getName().equals("isClosed")) {
				return true;
			}
			throw new Exception("你已经关闭了连接,调用无效");
		}
		Object obj = null;
		if (method.getName().equalsIgnoreCase("close")) {
			isClosedByUser = true;
			listObject.freeToPool();
		}
		else
		{
			try {
				obj = method.invoke(conn, args);
			} catch (InvocationTargetException e) {
				// The reflection wrapper is removed, so callers see the physical connection's own
				// exception.
				throw e.getTargetException();//抛出连接本身的异常
			}
		}
		return obj;
	}

}
