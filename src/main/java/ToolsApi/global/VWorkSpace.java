/*
 * Keeps one process-wide working directory, "./" until set. Setting it falls back to the user.dir
 * system property when the input is null or blank, creates temp/ under it and sends the log
 * directory to log/.
 */
package ToolsApi.global;

import ToolsApi.zxy.com.util.file.VDirOp;

public final class VWorkSpace {
	
	private static String fullWorkdDir="./";
	
	public static String getFullWorkdDir(){return fullWorkdDir;}
	/* 注意：
	 * 	后置条件影响面提示：
	 *  	fullWorkdDir.Log
	 * 		
	 */
	public static void setFullWorkdDir(String p_dir)
	{
		String s_dir =p_dir; 
		if(p_dir==null || p_dir.trim().equals("")){
			s_dir = System.getProperty("user.dir");
		}
		fullWorkdDir= VDirOp.toBePath(s_dir);
		
		// These steps must follow the assignment, because both temp/ and log/ are built from the
		// new fullWorkdDir.
		VDirOp.createDir (getFullWorkdDirTemp());
		ToolsApiJar.setLogDir(fullWorkdDir +"log/");  // 设置错误日志输出路径
	}

	public static String getFullWorkdDirTemp()      
	// 全路径的目录
	{
		return fullWorkdDir +"temp/";
	}
}
