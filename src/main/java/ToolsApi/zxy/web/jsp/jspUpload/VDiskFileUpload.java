/*
 * Provides the save-name hook: the client's file name is kept unless a file with that name already
 * exists, and then the first free counter is inserted before the extension.
 */
package ToolsApi.zxy.web.jsp.jspUpload;

import ToolsApi.zxy.com.util.file.VDirOp;
import ToolsApi.zxy.com.util.file.VFileOp;

import java.io.File;

public final class VDiskFileUpload extends IDiskFileUpload {

	private String getNotExistFileName(String dir, String filename) {
		String path = VDirOp.toBePath(dir);
		File f = new File(path + filename);
		if (!f.exists())
			return filename;

		String ext = VFileOp.getFileExt(filename);
		// 没有扩展名时不去掉末尾字符
		String shortName = ext.length() > 0 ? filename.substring(0, filename.length()
				- ext.length() - 1) : filename;
		int i = 1;
		while (true) {
			String newFilename = shortName + '(' + i + ')';
			if (ext.length() > 0)
				newFilename += '.' + ext;
			f = new File(path + newFilename);
			if (!f.exists())
				return newFilename;
			i++;
		}
	}

	@Override
	protected String createSaveFileName(String saveDir, String filename) {
		return getNotExistFileName(saveDir, filename);
	}
}
