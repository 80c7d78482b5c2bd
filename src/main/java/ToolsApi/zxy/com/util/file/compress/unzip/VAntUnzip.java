/*
 * Extracts a zip archive into a directory with Ant's ZipFile, decoding entry names as GBK. unzip
 * normalizes and creates the target directory and times the run, and pri_unzip walks the entries:
 * it asks the optional Filter, drops entries whose canonical path leaves the target, creates
 * directories, and passes file entries to unzipOneFile. The buffer and zipFile fields exist only
 * while pri_unzip runs and are cleared in its finally block, so unzipOneFile works only inside
 * that walk.
 */
package ToolsApi.zxy.com.util.file.compress.unzip;

import ToolsApi.global.inner._Debug_;
import ToolsApi.zxy.com.util.close.VClose;
import ToolsApi.zxy.com.util.file.VDirOp;
import ToolsApi.zxy.com.util.file.VFileOp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/***
 * ant package方式解压
 * 
 *       ant package 利用ZipFile类进行解压
 * 
 */
public final class VAntUnzip extends _Debug_ {
	/**
	 * Callback for skipping entries: returning false leaves that entry unextracted. Directory
	 * paths arrive with a trailing "/" from toBePath.
	 */
	public static abstract class Filter {
		/***
		 * 过滤文件,如果返回true,则该文件解压;否则不解压缩.用户判断是否跳过某些文件
		 * 
		 * @param parentPath
		 *            父目录 [定义为相对于压缩文件的路径]
		 * @param fileName
		 *            文件名
		 * @return
		 */
		protected abstract boolean filterFile(String parentPath, String fileName);

		/***
		 * 过滤文件夹,如果返回true,则该文件夹解压;否则不解压缩.用户判断是否跳过某些文件夹
		 * 
		 * @param parentPath
		 *            目录路径 [定义为相对于压缩文件的路径]
		 * @return
		 */
		protected abstract boolean filterDir(String parentPath);
	}

	private final int bufferSize = 1024 * 10;
	/**
	 * Allocated at the start of each extraction, reused for every entry copy, and released
	 * afterwards.
	 */
	private byte[] buffer = null;

	// 解压缩空目录标志,解压缩文件中的空文件夹.默认对空文件夹操作
	private boolean operaterEmptyDirFlag = true;

	private Filter filter = null;
	private ZipFile zipFile = null;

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
	 * 解压压缩文件到指定的文件夹
	 * 
	 * @param file
	 *            待解压文件
	 * @param saveDir
	 *            解压路径
	 * @throws Exception
	 */
	public boolean unzip(File file, String saveDir) throws Exception {
		// Returns false without touching saveDir when the archive is missing or not a file;
		// otherwise true after extraction, with any exception propagating.
		if (!file.exists() || !file.isFile()) {
			return false;
		}

		// The trailing "/" lets later code build paths by concatenation: "out" plus entry
		// "a/b.txt" gives "out/a/b.txt".
		saveDir = VDirOp.toBePath(saveDir);
		VDirOp.createDir(saveDir);

		long startTime = System.currentTimeMillis();
		pri_unzip(file, saveDir);
		if (isDebug()) {
			long endTime = System.currentTimeMillis();
			log("解压运行时间： " + (endTime - startTime) + "ms,"
					+ (endTime - startTime) / 1000.0 + "秒");
		}

		return true;
	}

	private void pri_unzip(File unZipfileName, String saveDir) throws Exception {
		log("Ant方式解压");
		try {
			buffer = new byte[bufferSize];
			// GBK matches the encoding VAntZip uses when writing entry names.
			zipFile = new ZipFile(unZipfileName, "GBK");

			// 解压目标目录的规范路径,用于防止条目写到目录之外
			String basePath = new File(saveDir).getCanonicalPath() + File.separator;

			Enumeration<?> entries = zipFile.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				log(entry.getName());

				// The filter runs before the path check; rejected entries are logged and skipped.
				if (filter != null) {
					boolean canUnzipFlag = true;
					if (entry.isDirectory()) {
						String _dir = VDirOp.toBePath(entry.getName());
						canUnzipFlag = filter.filterDir(_dir);
					} else {
						String _dir = VFileOp.getFileDir(entry.getName());
						String _name = VFileOp.getFileName(entry.getName());
						canUnzipFlag = filter.filterFile(_dir, _name);
					}
					if (!canUnzipFlag) {
						log("忽略文件[" + entry.getName() + "]");
						continue;
					}
				}

				File target = new File(saveDir + entry.getName());
				// Example: entry "../x.txt" resolves outside the target and is skipped. An entry
				// resolving to the target itself, such as "./", also fails because its canonical
				// path lacks the trailing separator.
				if (!target.getCanonicalPath().startsWith(basePath)) {
					log("忽略文件[" + entry.getName() + "]");
					continue;
				}

				if (entry.isDirectory()) {
					// With the flag off, directory entries are skipped, but directories still
					// appear as parents of extracted files.
					if (operaterEmptyDirFlag) {
						File file = new File(saveDir + entry.getName());
						if (!file.exists()) {
							log("创建目录[" + entry.getName() + "]");
							file.mkdirs();
						}
					} else { // 忽略空目录的创建
						continue;
					}
				} else {
					File file = new File(saveDir + entry.getName());
					// 保证文件所在的目录是存在的，如果不存在，则创建该目录
					File parent = file.getParentFile();
					// Needed when the archive has no entry for a file's directory, lists the file
					// before it, or the flag suppressed it.
					if (parent != null && !parent.exists()) {
						log("被动创建目录[" + VFileOp.getFileDir(entry.getName()) + "]");
						parent.mkdirs();
					}

					log("解压文件[" + entry.getName() + "]");
					unzipOneFile(entry, file);
				}// if(entry.isDirectory())
			}// while(entries.hasMoreElements())
		} finally {
			// Runs even when extraction throws, so the archive is closed and the fields reset for
			// the next call.
			buffer = null;
			if (zipFile != null) {
				zipFile.close();
				zipFile = null;
			}
		}

	}

	private void unzipOneFile(ZipEntry entry, File file) throws Exception {
		BufferedOutputStream fileOut = null;
		InputStream inputStream = null;
		try {
			inputStream = zipFile.getInputStream(entry);
			fileOut = new BufferedOutputStream(new FileOutputStream(file));
			// read returns -1 at the end of the entry, which ends the loop. FileOutputStream
			// overwrites an existing file, and both streams are closed even on failure.
			int count = inputStream.read(buffer);

			// 将解压缩文件写入本地磁盘
			while (count > 0) {
				fileOut.write(buffer, 0, count);
				count = inputStream.read(buffer);
			}

		} finally {
			VClose.close(fileOut);
			VClose.close(inputStream);
		}

	}
}
