/*
 * Builds a database connection pool from an XML config file. The file is parsed, then the
 * config/database/jdbc entries are searched for one whose name attribute equals the requested pool
 * name, and the config/database/jndi entries are searched only if no jdbc entry matched. A jdbc
 * match yields a VJdbcPool and a jndi match a VJndiPool, each built from the matching node. A
 * missing file, a parse failure or no match is logged and thrown.
 */
package ToolsApi.zxy.com.db.pool;

import ToolsApi.zxy.com.config.XML.VXmlBuilder;
import ToolsApi.zxy.com.config.XML.VXmlHandler;
import ToolsApi.zxy.com.db.pool.jdbc.VJdbcPool;
import ToolsApi.zxy.com.db.pool.jndi.VJndiPool;
import ToolsApi.zxy.com.util.log.VLog;

import java.io.File;
import java.nio.charset.Charset;

/**数据库连接池创建工厂类
 */
public class VPoolFactory {
	
	private void log(String s)
	{
		VLog.logServer("DB POOL:"+s);
	}
	private void log(String s,Exception e)
	{
		VLog.logServer("DB POOL:"+s, e);
	}

	
	/**
	 * 根据配置文件创建连接池
	 */
	public IDBConnectPooler createFromFile(File cfgFile,String poolName,Charset charset) throws Exception
	{
		log("从配置文件中创建数据库连接池["+cfgFile+"]["+poolName+"]");
		// A null name becomes empty and surrounding spaces are dropped, so " main " is looked up
		// as name="main".
		if(poolName==null) poolName="";
		poolName=poolName.trim();
		if(cfgFile==null)
		{
			log("取数据库连接时配置文件为Null");
			throw new Exception("取数据库连接时配置文件为Null");
		}
		if(cfgFile.exists()==false)
		{
			log("找不到配置文件【"+cfgFile.getAbsolutePath()+"]");
			throw new Exception("找不到配置文件【"+cfgFile.getAbsolutePath()+"]");
		}
		VXmlHandler root=null;
		
		try
		{
			root=new VXmlBuilder().getHandle(cfgFile,charset);
		}catch(Exception e)
		{
			log("读取"+cfgFile.getAbsolutePath()+"异常",e);
			// Parse errors are logged with the file path and rethrown unchanged.
			throw e;
		}
		//1.先找Jdbc属性
		VXmlHandler node=root.getSonHandler("config/database/jdbc");
		boolean find=false;
		// Walks same-tag siblings one by one until the chain ends in null; the first node whose
		// name matches wins, and later duplicates are ignored.
		while(node!=null)
		{
			if(node.getAttrValueByDefaultEmpty("", "name").equals(poolName))
			{
				find=true;
				break;
			}
			node=node.getSameTagBrotherNext();
		}
		if(find)
		{
			log("自定义Jdbc方式");
			return new VJdbcPool(node);
		}
		//2.再找jndi属性			
		node=root.getSonHandler("config/database/jndi");
		while(node!=null)
		{
			if(node.getAttrValueByDefaultEmpty("", "name").equals(poolName))
			{
				find=true;
				break;
			}
			node=node.getSameTagBrotherNext();
		}
		// find can only be true here if the jndi loop set it, because a jdbc match has already
		// returned.
		if(find)
		{
			log(" jndi方式");
			return new VJndiPool(node);
		}
		//最后都找不到
		String s="["+cfgFile.getAbsolutePath()+"]中找不到名称为["+poolName+"]的连接配置";

		log(s);
		throw new Exception(s);
	}
	
	
}
