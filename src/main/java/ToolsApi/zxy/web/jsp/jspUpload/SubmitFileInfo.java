/*
 * Holds a file part's client-supplied path and its size in bytes; the setters are protected, so
 * code outside the package and its subclasses can only read these values.
 */
package ToolsApi.zxy.web.jsp.jspUpload;

import ToolsApi.zxy.com.util.file.VFileOp;

/**
 *  提交文件信息
 */
public class SubmitFileInfo {
	protected String submitPath = "";
	protected long size = 0;

	public long getSize() {
		return size;
	}

	public String getSubmitPath() {
		return submitPath;
	}

	public String getSubmitFileName() {
		return VFileOp.getFileName(submitPath);
	}

	protected void setSize(long size) {
		this.size = size;
	}

	protected void setSubmitPath(String submitPath) {
		this.submitPath = submitPath;
	}
	
	@Override
	public String toString(){
		return "提交客户端路径["+submitPath+"],文件大小["+size+"]";
	}
}
