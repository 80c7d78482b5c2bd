/*
 * Builds a zip archive from one file, a directory's contents or a file array, using Ant's
 * ZipOutputStream with GBK entry names. zipFile turns its input into an array and calls zipFiles,
 * which deletes any old target, creates its parent directory, opens the stream and starts
 * pri_zipFiles with an empty prefix. pri_zipFiles recurses through directories, writing "name/"
 * entries for them and passing files to pri_zipOneFile. The stream, buffer and counters are
 * instance fields set up for each zipFiles call, so the private methods only work within that
 * call.
 */
package ToolsApi.zxy.com.util.file.compress.zip;

import ToolsApi.global.inner._Debug_;
import ToolsApi.zxy.com.util.close.VClose;
import ToolsApi.zxy.com.util.file.VDirOp;
import ToolsApi.zxy.com.util.file.VFileOp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * ant packege 压缩方式进行压缩
 * 
 * 
 */
public final class VAntZip extends _Debug_ {
	/**
	 * Called for each existing file and directory before it is added; returning false for a
	 * directory skips its entire subtree. parentPath is "" at the root or ends in "/".
	 */
	public static abstract class Filter {
		/***
		 * 返回true,则该文件压缩;否则不压缩.用户判断是否跳过某些文件
		 * 
		 * @param parentPath
		 *            父目录(相对目录)[包含最后的分隔符]
		 * @param file
		 *            文件对象
		 * @return
		 */
		protected abstract boolean filterFile(String parentPath, File file);
	}

	/** 缓冲区大小 */
	private final int bufferSize = 1024 * 10;
	private byte[] buffer = null;

	// 压缩文件个数统计
	private int doFileCount = 0;

	// 压缩文件夹个数统计
	private int doDirCount = 0;

	// 压缩空目录标志,压缩文件中的空文件夹.默认对空文件夹操作
	private boolean operaterEmptyDirFlag = true;

	// 压缩存放对象
	private ZipOutputStream os = null;

	private Filter filter = null;

	public boolean isOperaterEmptyDirFlag() {
		return operaterEmptyDirFlag;
	}

	public void setOperaterEmptyDirFlag(boolean operaterEmptyDirFlag) {
		this.operaterEmptyDirFlag = operaterEmptyDirFlag;
	}

	public void setFilter(Filter f) {
		filter = f;
	}

	/***
	 * 压缩一个文件或者一个文件夹,包含子文件夹中的文件
	 * 
	 * @param file
	 *            原路径
	 * @param f_descZipFileName
	 *            目标路径
	 * @throws Exception
	 */
	public boolean zipFile(File file, File f_descZipFileName) throws Exception {
		if (f_descZipFileName == null) {
			log("目标zip文件参数为null");
			return false;
		}

		if (file == null || !file.exists()) {
			log("源文件不存在");
			// Removes an existing target so no stale archive remains when the source is missing.
			f_descZipFileName.delete();
			return false;
		}

		File[] files = null;
		if (!file.isDirectory()) { // 非文件夹,压缩一个文件
			files = new File[] { file };
		} else { // 文件夹
			// A directory's children become top-level entries: zipping "src" containing "a.txt"
			// yields entry "a.txt", not "src/a.txt".
			files = file.listFiles();
		}

		return zipFiles(files, f_descZipFileName);
	}

	/**
	 * 压缩一个或者一组文件
	 * 
	 * @param files
	 *            文件组
	 * @param f_descZipFileName
	 *            压缩后zip文件路径
	 * @return
	 * @throws Exception
	 */
	public boolean zipFiles(File[] files, File f_descZipFileName)
			throws Exception {
		if (f_descZipFileName == null) {
			log("目标zip文件参数为null");
			return false;
		}

		// Deletion happens before the null check on files, so even a null array removes an
		// existing archive.
		f_descZipFileName.delete();

		if (files == null) {
			log("源文件参数为null");
			return false;
		}

		//创建目标zip文件所在目录
		String descDir = VFileOp.getFileDir(f_descZipFileName.getCanonicalPath());
		VDirOp.createDir(descDir);

		doFileCount = 0;
		doDirCount = 0;
		buffer = new byte[bufferSize];
		log("Ant方式压缩");
		long startTime = System.currentTimeMillis();
		try {
			os = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(f_descZipFileName)));

			// Matches the GBK decoding used by VAntUnzip.
			os.setEncoding("GBK"); //文件名使用GBK编码

			pri_zipFiles(files, "");

		} finally {
			// Runs even when compression throws; the exception then propagates, so true is
			// returned only after a complete run.
			buffer = null;

			VClose.close(os);
			os = null;
		}

		if (isDebug()) {
			log("共压缩了[" + doFileCount + "]个文件,[" + doDirCount + "]个文件夹");

			long endTime = System.currentTimeMillis();
			log("压缩运行时间： " + (endTime - startTime) + "ms,"
					+ (endTime - startTime) / 1000.0 + "秒");
		}
		return true;
	}

	/***
	 * 递归压缩文件列表
	 * 
	 * @param files
	 *            源文件列表
	 * @param entryPath
	 *            相对路径 [为空或以"/"结束]
	 * @throws Exception
	 */
	private void pri_zipFiles(File[] files, String entryPath) throws Exception {
		if (files == null || files.length == 0) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			if (files[i] == null || !files[i].exists()) {
				continue;
			}

			if (filter != null) {
				boolean canZipFlag = true;
				canZipFlag = filter.filterFile(entryPath, files[i]);
				if (!canZipFlag) {
					log("忽略文件：" + entryPath + files[i].getName());
					continue;
				}
			}

			if (files[i].isDirectory()) { // 路径是文件夹,递归处理文件夹
				// 名称后面加/,系统自动识别为文件夹处理
				String s_pathname = entryPath + files[i].getName() + "/";
				// With the flag off no directory entry is written, yet the contents are still
				// recursed, so empty directories vanish from the archive.
				if (operaterEmptyDirFlag) {
					ZipEntry entry = new ZipEntry(s_pathname);
					os.putNextEntry(entry);
					os.flush();
					os.closeEntry();
					doDirCount++;
				}
				// 递归压缩子文件夹
				File[] subfiles = files[i].listFiles();
				if (subfiles != null && subfiles.length > 0) {
					// The prefix grows per level: directory "a" holding "b/c.txt" produces entries
					// "a/", "a/b/" and "a/b/c.txt".
					pri_zipFiles(subfiles, s_pathname);
				}
			} else { // 路径是文件,正常处理
				log("压缩文件：" + entryPath + files[i].getName());
				pri_zipOneFile(entryPath + files[i].getName(), files[i]);
				doFileCount++;
			}
		}// for(int i=0;i<files.length;i++)
	}

	/**
	 * 压缩一个文件
	 * 
	 * @param entryName
	 *            相对压缩文件的路径
	 * @param file
	 * @throws Exception
	 */
	private void pri_zipOneFile(String entryName, File file) throws Exception {
		BufferedInputStream bufinput_s = null;
		ZipEntry entry = new ZipEntry(entryName);
		try {
			os.putNextEntry(entry);
			bufinput_s = new BufferedInputStream(new FileInputStream(file));

			// read returns -1 at end of file, ending the loop; closeEntry finishes this entry
			// before the next putNextEntry.
			int count = bufinput_s.read(buffer, 0, bufferSize);
			while (count > 0) { // 将文件写入zip
				os.write(buffer, 0, count);
				count = bufinput_s.read(buffer, 0, bufferSize);
			}
			os.flush();
			os.closeEntry();
		} finally {
			VClose.close(bufinput_s);
		}
	}
}
