/*
 * Streams a disk file to an HTTP response as a download or an inline view. The constructor checks
 * that the path names an existing regular file, and the setters choose the Content-Type and the
 * disposition. down resets the response, writes the headers, copies the file in 2048-byte chunks,
 * then closes both the file stream and the response output stream.
 */
package ToolsApi.zxy.web.jsp.jspDown;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件下载辅助类
 * 
 *
 */
public final class VDiskFileDown {

	/**
	 * This file was checked at construction to exist and be a regular file, and it stays fixed for
	 * the life of the object.
	 */
	private final File f_diskFile;

	/** 如果设为true效果为在线打开 false为直接下载 */
	private boolean onPageFlag = false;
	/** 设置contentType头 */
	private String contentType = null;

	@Deprecated
	public VDiskFileDown(String diskFile) throws Exception {
		this(diskFile == null ? null : new File(diskFile));
	}

	public VDiskFileDown(File diskFile) throws Exception {
		if (diskFile == null) {
			throw new IOException("下载文件参数为空!");
		}
		if (!diskFile.exists() || !diskFile.isFile()) {
			throw new IOException("要下载的文件不存在,请检查路径是否正确!");
		}
		f_diskFile = diskFile;
	}

	/**
	 * 设置是否为页面在线打开
	 * 
	 * @param onpage
	 *            true 在线打开 ， false 直接下载
	 */
	public void setOnPageFlag(boolean onpage) {
		this.onPageFlag = onpage;
	}

	/**
	 * 获得是否为页面在线打开
	 * 
	 * @return true 在线打开 ， false 直接下载
	 */
	public boolean isOnPageFlag() {
		return onPageFlag;
	}
	
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	
	/**
	 * 开始下载文件
	 * @param response 前端response
	 * @param seeFileName 下载时显示的名称
	 * @throws Exception 异常
	 */
	public void down(HttpServletResponse response,String seeFileName) throws Exception {
		// reset clears any headers and buffered body already set, so only the download headers and
		// file bytes reach the client; it runs before getOutputStream.
		response.reset();
		//未设置contentType时默认使用application/x-msdownload
		if (contentType!=null && contentType.trim().length()>0){
			response.setContentType(contentType);
		} else {
			response.setContentType("application/x-msdownload");
		}
		// inline asks the browser to display the file, while attachment asks it to save the file
		// under seeFileName.
		if (onPageFlag){
			response.setHeader("Content-Disposition", "inline; filename=" + seeFileName);
		} else {
			response.setHeader("Content-Disposition", "attachment; filename=" + seeFileName);
		}
		
		ServletOutputStream outputStream = response.getOutputStream();
		// 用文件的输入流读取要下载文件的内容

		FileInputStream in = null;
		try {
			in = new FileInputStream(f_diskFile);
			byte[] bs = new byte[2048];
			int len = 0;
			// read returns -1 at end of file, which ends the loop.
			while ((len = in.read(bs)) > 0) {
				outputStream.write(bs, 0, len);
			}
			outputStream.flush();
			response.flushBuffer();
		} catch (Exception e) {
			System.out.println("文件下载过程中出错[" + e.getMessage() + "]");
			// The error is printed and rethrown, and the finally block still closes both streams.
			throw e;
		} finally {
			VClose.close(in); // 关闭文件输入流
			VClose.close(outputStream); // 关闭文件输出流
		}
	}
}
