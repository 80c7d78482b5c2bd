/*
 * Static helpers for working with directories: recursive deletion of a whole tree or of files by
 * name suffix, filtering one directory's immediate children by substring or extension, normalizing
 * path strings to "/" separators with a trailing separator, and recursive copying. toBePath builds
 * on verifySeparator, and copyDir uses toBePath to form each child's target path before handing
 * files to VFileOp.copyFile and recursing into subdirectories.
 */
package ToolsApi.zxy.com.util.file;

import java.io.File;
import java.util.ArrayList;

public final class VDirOp {
	/** 文件夹分隔符 */
	protected static final char FileSeparator = '/';

	/***
	 * 如果目录为空,则删除目录
	 * 
	 * @param dir
	 */
	public static void delDirWhenNull(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		// The directory is removed only when the listing has zero entries; anything inside it
		// leaves it in place.
		if (files.length == 0) {
			dir.delete();
		}
	}

	/**
	 * 删除文件夹中的全部文件
	 * 
	 * @param dir
	 *            要删除的文件夹
	 * @param deleteItself
	 *            是否要删除自身
	 */
	public static void deleteDir(File dir, boolean deleteItself) {
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}

		File[] files = dir.listFiles();

		if (files != null) {
			for (int k = 0; k < files.length; k++) {
				// Files are deleted directly, and subdirectories recurse with deleteItself true,
				// so each subtree is emptied bottom-up before its own directory is removed.
				if (files[k].isFile()) {
					files[k].delete();
				} else {
					deleteDir(files[k], true);
				}
			}
		}

		if (deleteItself) {
			dir.delete();
		}

	}

	/**
	 * 删除文件夹中指定[扩展名]的文件,包含子目录中的文件
	 * 
	 * @param dir
	 * @param extension
	 */
	public static void deleteDirByExt(File dir, String extension) {
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		// Lowercased once so matching is case-insensitive; "TXT" removes "a.txt". No dot is added,
		// so "txt" is a plain suffix and also matches "atxt".
		extension = extension.toLowerCase();

		File[] files = dir.listFiles();

		if (files != null) {
			for (int k = 0; k < files.length; k++) {
				if (files[k].isFile()) {
					String fname = files[k].getName().toLowerCase();
					if (fname.endsWith(extension)) {
						files[k].delete();
					}
				} else {
					// Subdirectories are searched but never deleted, even when this leaves them
					// empty.
					deleteDirByExt(files[k], extension);
				}
			}
		}

	}

	/***
	 * 验证并格式化路径中的分隔符
	 * 
	 * @param p_path
	 * @return
	 */
	protected static String verifySeparator(String p_path) {
		// Null and empty input both become "", which toBePath then returns unchanged.
		if (p_path == null || p_path.equals("")) {
			return "";
		}

		// Example: "C:\a\b" becomes "C:/a/b".
		return p_path.replace('\\', FileSeparator);
	}

	/***
	 * 将路径转化为正确的路径,如果路径没有以分隔符结束,则添加
	 * 
	 * @param p_path
	 * @return
	 */
	public static String toBePath(String p_path) {
		String path = verifySeparator(p_path);
		if (path.equals("")) {
			return "";
		}
		// Example: "a\b" becomes "a/b/", while "a/b/" is returned as is.
		if (path.charAt(path.length() - 1) != FileSeparator) {
			path = path + FileSeparator;
		}
		return path;
	}

	/**
	 * 创建目录
	 * 
	 * @param path
	 */
	public static void createDir(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		File dir = new File(path);
		// mkdirs also creates missing parent directories, and its result is not checked.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/***
	 * 获取指定文件名子串的文件集合
	 * 
	 * @param dir
	 * @param subFname
	 * @return
	 */
	public static File[] getFilesBySubname(File dir, String subFname) {
		if (!dir.exists() || !dir.isDirectory() || subFname == null
				|| subFname.length() == 0) {
			// Null is returned both for bad arguments and when no child matches, never an empty
			// array. Matching is a case-sensitive substring test on immediate children only.
			return null;
		}
		File[] files = dir.listFiles();
		ArrayList<File> list = new ArrayList<File>();
		for (int k = 0; k < files.length; k++) {
			String flname = files[k].getName();
			if (flname.indexOf(subFname) >= 0) {
				list.add(files[k]);
			}
		}

		File[] ret = null;
		if (list.size() > 0) {
			ret = list.toArray(new File[0]);
		}
		return ret;
	}

	/***
	 * 获取指定扩展名的文件集合
	 * 
	 * @param dir
	 * @param extension
	 * @return
	 */
	public static File[] getFilesByExt(File dir, String extension) {
		if (!dir.exists() || !dir.isDirectory() || extension == null
				|| extension.length() == 0) {
			return null;
		}
		File[] files = dir.listFiles();
		ArrayList<File> list = new ArrayList<File>();
		String ext;
		// A missing dot is prepended and the value lowercased, so "txt" and ".TXT" both become
		// ".txt", compared case-insensitively against immediate children.
		if (extension.startsWith(".")) {
			ext = extension.toLowerCase();
		} else {
			ext = "." + extension.toLowerCase();
		}
		for (int k = 0; k < files.length; k++) {
			String flname = files[k].getName().toLowerCase();
			if (flname.endsWith(ext)) {
				list.add(files[k]);
			}
		}

		File[] ret = null;
		if (list.size() > 0) {
			ret = list.toArray(new File[0]);
		}
		return ret;
	}

	/***
	 * 递归拷贝文件夹
	 * 
	 * @param fromDir
	 *            源路径
	 * @param descDir
	 *            目标目录
	 */
	public static void copyDir(File fromDir, File descDir) throws Exception {
		if (fromDir == null || !fromDir.isDirectory()) {
			return;
		}

		// A destination that is an existing file is rejected; otherwise mkdirs creates it along
		// with its parents.
		if (descDir == null || descDir.isFile()) {
			return;
		}

		descDir.mkdirs();

		File[] files = fromDir.listFiles();
		for (int k = 0; k < files.length; k++) {
			// Target path is the normalized destination plus the child name; destination "D:\out"
			// with child "a.txt" gives "D:/out/a.txt".
			String descFile = toBePath(descDir.getAbsolutePath())
					+ files[k].getName();
			if (files[k].isFile()) {
				VFileOp.copyFile(files[k], new File(descFile));
			} else {
				copyDir(files[k], new File(descFile));
			}
		}
	}
}
