/*
 * Extends the submitted-file record with the server path where uploadFile wrote the file; the
 * saved name is derived from that path.
 */
package ToolsApi.zxy.web.jsp.jspUpload;

import ToolsApi.zxy.com.util.file.VFileOp;

public class SaveFileInfo extends SubmitFileInfo {
	private String saveFullPath = "";

	public String getSaveFullPath() {
		return saveFullPath;
	}

	public String getSaveFileName() {
		return VFileOp.getFileName(saveFullPath);
	}

	protected void setSaveFullPath(String saveFullPath) {
		this.saveFullPath = saveFullPath;
	}
	
	@Override
	public String toString(){
		return super.toString() + ",服务器上保存路径["+this.saveFullPath+"]";
	}
}
