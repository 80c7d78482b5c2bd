/*
 * Static helpers for local files: split a path string into directory, name and lowercase
 * extension, delete or copy a single file, and report a file's size. The path helpers each pass
 * the input through VDirOp.verifySeparator and then split at the last VDirOp.FileSeparator, and
 * they return an empty string for null.
 */
package ToolsApi.zxy.com.util.file;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class VFileOp {
	/***
	 * 删除文件
	 * 
	 * @param fullpath
	 */
	public static void deleteFile(String fullpath) {
		if (fullpath == null) {
			return;
		}

		File file = new File(fullpath);
		// Directories are left alone, and the result of delete is ignored.
		if (file.exists() && !file.isDirectory()) {
			file.delete();
		}
	}

	/***
	 * 获取文件全路径中的文件名,包含扩展名
	 * @param filepath
	 * @return
	 */
	public static String getFileName(String filepath) {
		if (filepath == null) {
			return "";
		}

		String newname = VDirOp.verifySeparator(filepath);

		int pos = newname.lastIndexOf(VDirOp.FileSeparator);
		if (pos < 0) {
			return newname;
		} else {
			return newname.substring(pos + 1);
		}
	}

	/***
	 * 获取文件路径,不包含文件名
	 * @param filepath
	 * @return
	 */
	public static String getFileDir(String filepath) {
		if (filepath == null) {
			return "";
		}

		String newname = VDirOp.verifySeparator(filepath);

		int pos = newname.lastIndexOf(VDirOp.FileSeparator);
		if (pos < 0) {
			return "";
		} else {
			// The trailing separator is kept, so getFileDir plus getFileName gives back the path
			// as it was after verifySeparator.
			return newname.substring(0, pos + 1);
		}
	}

	/***
	 * 获取文件扩展名,不包含[.]
	 * @param filepath
	 * @return
	 */
	public static String getFileExt(String filepath) {
		if (filepath == null) {
			return "";
		}

		String newname = VDirOp.verifySeparator(filepath);

		int pos = newname.lastIndexOf(VDirOp.FileSeparator);

		// The name is split off first, so a dot inside a directory name is never read as the
		// extension.
		String filename = pos < 0 ? newname : newname.substring(pos + 1);

		// For "Data.Tar.GZ" the last dot is at index 8, so the method returns "gz".
		pos = filename.lastIndexOf('.');
		if (pos < 0) {
			return "";
		}

		return filename.substring(pos + 1).toLowerCase();

	}

	/***
	 * 拷贝文件 
	 * @param sourceFile
	 * @param descFile
	 * @throws Exception
	 */
	public static boolean copyFile(File sourceFile, File descFile)
			throws Exception {
		// A missing source returns false rather than throwing, and that is the only false result.
		if (sourceFile == null || !sourceFile.exists()) {
			return false;
		}

		if (sourceFile.isDirectory()) {
			throw new Exception("本函数不能对目录进行拷贝");
		}

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(descFile);
			byte[] buffer = new byte[4096]; // 每次拷贝4k到缓存中

			int ins = 0;
			while (true) {
				ins = in.read(buffer);
				if (ins == -1) { // 读取结束
					break;
				} else {
					out.write(buffer, 0, ins);
					out.flush();
				}
			}
		} catch (Exception e) {
			// Any I/O failure is rethrown as a plain Exception that carries only the message, and
			// the finally block still closes both streams.
			throw new Exception("文件复制出错:" + e.getMessage());
		} finally {
			VClose.close(in);
			VClose.close(out);
		}
		return true;
	}

	public static int getFileSize(File file) {
		// The file must be non-null, and -1 marks a missing or non-regular file or a read error.
		if (!file.exists() || !file.isFile()) {
			return -1;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			return fis.available();
		} catch (Exception ex) {
			return -1;
		} finally {
			VClose.close(fis);
		}
	}
}
