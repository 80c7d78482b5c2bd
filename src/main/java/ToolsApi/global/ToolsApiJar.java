/*
 * Keeps one static log directory, normalised by VDirOp.toBePath and created on disk when set.
 */
package ToolsApi.global;

import ToolsApi.zxy.com.util.file.VDirOp;

import java.io.File;

public final class ToolsApiJar {  // 与缺省路径相关的JAR 接口类封装

	/**
	 * Null until setLogDir gets a non-blank path; blank or null input leaves it unchanged.
	 */
	private static String LOG_DIR=null;

	public static void setLogDir(String h_dir){ // 日志目录设置
		
		if(h_dir ==null || h_dir.trim().length()<=0) return;
		ToolsApiJar.LOG_DIR =VDirOp.toBePath(h_dir.trim());//日志目录设置
		new File(ToolsApiJar.LOG_DIR).mkdirs();
	}

	public static String getLogDir(){return ToolsApiJar.LOG_DIR;}
}
