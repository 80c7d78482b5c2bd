/*
 * Reads a properties file into a new Properties object, rejecting a null or nonexistent file
 * before opening it and rewrapping any read failure as an Exception that names the file.
 */
package ToolsApi.zxy.com.config.properties;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class VProperties {
	
	/**
	 * 装载properties文件
	 */
	public static Properties load(File file)throws Exception
	{
		if(file==null)	throw new Exception("属性文件装载参数错误");
		if(file.exists()==false) throw new Exception("属性文件["+file.getAbsolutePath()+"]不存在");
		Properties prop=new Properties();
		FileInputStream fis=null;
		try
		{
			fis=new FileInputStream(file);
			prop.load(fis);
		}
		catch(Exception e)
		{
			throw new Exception("装载文件["+file.getName()+"]异常:"+e.getMessage());
		}
		finally
		{
			// Runs on success and failure alike, so the stream is passed for closing even when
			// opening it failed and fis is still null.
			VClose.close(fis);
		}
		return prop;
	}
}
