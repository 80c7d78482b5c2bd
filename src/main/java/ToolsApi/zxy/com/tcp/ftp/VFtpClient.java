/*
 * Wraps an Apache Commons Net FTPClient to connect and log in, upload and download single files,
 * list a remote directory and test whether a remote path exists, logging each step through the
 * inherited log method. connect must succeed before the other calls: it builds a fresh client and
 * sets isLogIn, which disconnect reads to decide whether to send logout. The timeout and file-type
 * fields are read later: the connect timeout at the next connect, and the data timeout plus
 * transfer type at each put or get. Listings come back as RemoteFile objects that only code in
 * this package can fill.
 */
package ToolsApi.zxy.com.tcp.ftp;

import ToolsApi.global.inner._Debug_;
import ToolsApi.zxy.com.util.close.VClose;
import ToolsApi.zxy.com.util.file.VFileOp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ftp客户端，封装常用功能，提供调试功能
 */
public final class VFtpClient extends _Debug_ {
	/** 是否已登录标志 */
	private boolean isLogIn = false;

	/** ftpclient对象 */
	private FTPClient client = new FTPClient();

	/** 传送是否为二进制文件 */
	private boolean binaryTransFlag = false;

	/** 传输数据超时 */
	private int transDataTimeOut = 1000 * 60 * 2;

	/** 连接服务器超时 */
	private int connectTimeout = 1000 * 30;

	/**
	 * 设置连接超时，默认30秒
	 * 
	 * @param connectTimeout
	 *            单位毫秒
	 */
	public void setConnectTimeout(int connectTimeout) {
		// Read only in connect, so a change takes effect at the next connection, where it sets
		// both the default socket timeout and the connect timeout.
		this.connectTimeout = connectTimeout;
	}

	/**
	 * 设置传输数据的超时时间，默认2分钟
	 * 
	 * @param transDataTimeOut
	 *            单位毫秒
	 */
	public void setTransDataTimeOut(int transDataTimeOut) {
		// Applied to the client at the start of each put and get, so it can change between
		// transfers; the default is 1000*60*2 = 120000 ms.
		this.transDataTimeOut = transDataTimeOut;
	}

	/**
	 * 设置是否为传送二进制文件
	 * 
	 * @param binary
	 *            为true表示传送文件为二进制文件，否则为ascii文件，默认false
	 */
	public void setBinaryFileType(boolean binary) {
		// Read at each put and get to choose FTP.BINARY_FILE_TYPE or FTP.ASCII_FILE_TYPE for that
		// single transfer.
		this.binaryTransFlag = binary;
	}

	/**
	 * 连接FTP服务器，使用默认端口21
	 * 
	 * @param hostName
	 *            ftp服务器地址
	 * @param userName
	 *            用户名
	 * @param password
	 *            用户密码
	 * @throws IOException
	 *             连接服务失败
	 */
	public void connect(String hostName, String userName, String password)
			throws IOException {
		this.connect(hostName, FTP.DEFAULT_PORT, userName, password);
	}

	/**
	 * 连接到指定的FTP服务器
	 * 
	 * @param hostName
	 *            ftp服务器地址
	 * @param port
	 *            ftp服务器端口号
	 * @param userName
	 *            用户名
	 * @param password
	 *            用户密码
	 * @throws IOException
	 *             连接服务失败
	 */
	public void connect(String hostName, int port, String userName,
			String password) throws IOException {
		this.log("准备连接ftp服务器[" + hostName + ":" + port + "],用户["
				+ userName + "]");
		// Each call starts with a new FTPClient and clears the login flag, so no state from an
		// earlier session carries over.
		client = new FTPClient();
		this.isLogIn = false;

		// 设置连接超时
		client.setDefaultTimeout(this.connectTimeout);
		client.setConnectTimeout(this.connectTimeout);

		try {
			client.connect(hostName, port);

			// A socket connect that completes can still be refused: the greeting reply code must
			// be a positive completion (2xx), otherwise the socket is closed and the call fails.
			int reply = client.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				client.disconnect();
				throw new IOException("Ftp 服务器拒绝!");
			}

			// login returns false rather than throwing on rejected credentials, so it is turned
			// into an IOException here to reach the shared cleanup below.
			if (!client.login(userName, password)) {
				throw new IOException("登录失败!");
			}

			// Set only after login succeeds; disconnect relies on it to send logout only for a
			// logged-in session.
			this.isLogIn = true;
		} catch (IOException ex) {
			// Any failure in connect or login closes the socket before rethrowing, leaving the
			// object disconnected with isLogIn false.
			this.disconnect();
			throw ex;
		}
		this.log("连接ftp服务器成功");
	}

	/**
	 * 断开连接，不抛出异常
	 */
	public void disconnect() {
		if (client != null) {
			if (client.isConnected()) {
				// Logout is attempted only while connected and logged in; its errors are swallowed
				// so the socket is still closed afterwards.
				if (isLogIn) {
					try {
						client.logout();
					} catch (Exception ex) {
					}
					isLogIn = false;
				}

				try {
					client.disconnect();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 将本地文件上传到远程服务器
	 * 
	 * @param localFile
	 *            要上传的本地文件
	 * @param remoteFile
	 *            远程存储的文件路径
	 * @throws IOException
	 *             上传失败
	 */
	public void put(File localFile, String remoteFile) throws IOException {
		if (localFile == null) {
			throw new IOException("本地文件参数为null ");
		}
		if (!localFile.exists()) {
			throw new IOException("本地文件[" + localFile.getAbsolutePath()
					+ "]不存在 ");
		}
		if (!localFile.isFile()) {
			throw new IOException("不能上传目录[" + localFile.getName() + "]");
		}
		if (remoteFile == null || remoteFile.trim().length() == 0) {
			throw new IOException("无效远程存储文件名");
		}
		// Also rejects a path whose file-name part, as VFileOp.getFileName extracts it, is empty.
		if (VFileOp.getFileName(remoteFile).length() == 0) {
			throw new IOException("未指定远程存储文件名");
		}

		this.log("准备上传文件，本地文件[" + localFile.getAbsolutePath()
				+ "],远程[" + remoteFile + "]");

		client.setDataTimeout(this.transDataTimeOut);
		client
				.setFileType(this.binaryTransFlag ? FTP.BINARY_FILE_TYPE
						: FTP.ASCII_FILE_TYPE);

		// 检查文件所在目录，如果不存在则自动创建
		String _dir = VFileOp.getFileDir(remoteFile);
		if (_dir.length() > 0) {
			this.log("检查目录[" + _dir + "],如果不存在，则自动创建");
			_Funs.createDirs(client, _dir);
		}

		InputStream input = null;
		try {
			input = new FileInputStream(localFile);
			// Re-decodes the path's platform-default bytes as ISO-8859-1, one char per byte, so
			// that when the control connection encodes the command as ISO-8859-1 (the commons-net
			// default) the server receives the original platform-default bytes.
			remoteFile = new String(remoteFile.getBytes(), "ISO-8859-1");
			// storeFile reports a rejected transfer by returning false, which becomes an
			// IOException; the finally block closes the local stream on every path.
			if (!client.storeFile(remoteFile, input)) {
				throw new IOException("上传文件出错!");
			}
		} catch (IOException ex) {
			throw ex;
		} finally {
			VClose.close(input);
		}
		this.log("文件上传成功");
	}

	/**
	 * 将远程文件下载到本地
	 * 
	 * @param remoteFile
	 *            欲下载的远程文件路径
	 * @param localFile
	 *            本地保存的文件路径
	 * @throws IOException
	 *             下载失败
	 */
	public void get(String remoteFile, String localFile) throws IOException {
		if (remoteFile == null || remoteFile.trim().length() == 0) {
			throw new IOException("无效远程文件参数");
		}
		if (localFile == null || localFile.trim().length() == 0) {
			throw new IOException("无效本地文件参数");
		}

		this.log("准备下载文件，远程文件[" + remoteFile + "],本地[" + localFile + "]");

		client.setDataTimeout(this.transDataTimeOut);
		client
				.setFileType(this.binaryTransFlag ? FTP.BINARY_FILE_TYPE
						: FTP.ASCII_FILE_TYPE);

		OutputStream output = null;
		boolean isError = false;
		try {
			// FileOutputStream creates or truncates the local file before any data arrives, which
			// is why a failure below removes it instead of leaving a partial or empty file.
			output = new FileOutputStream(localFile);
			String _remoteFileName = new String(remoteFile.getBytes(),
					"ISO-8859-1");
			if (!client.retrieveFile(_remoteFileName, output)) {
				throw new IOException("下载文件出错!可能是路径不正确或远程文件不存在。");
			}
			output.flush();
		} catch (IOException ex) {
			isError = true;
			throw ex;
		} finally {
			VClose.close(output);
			// The stream is closed first, then the local file is removed only when an IOException
			// was caught; the result of delete is ignored.
			if (isError) {
				// 下载出错，则删除本地文件
				new File(localFile).delete();
			}
		}
		this.log("下载远程文件[" + remoteFile + "]成功");
	}

	/**
	 * 查询远程目录中的所有文件
	 * 
	 * @param remoteDir
	 *            远程目录
	 * @return 如果远程目录存在，则返回所有文件和目录，否则返回null
	 * @throws IOException
	 */
	public RemoteFile[] listFiles(String remoteDir) throws IOException {
		if (remoteDir == null) {
			throw new IOException("查询远程目录参数为空");
		}

		this.log("获取远程目录[" + remoteDir + "]中文件信息");

		// Counts the directories actually entered so the finally block climbs back exactly that
		// many levels.
		int ftpLevelDepth = 0;

		FTPFile[] ftpFiles = null;
		if (remoteDir.length() != 0) {
			try {
				// The path is walked one segment at a time from the current working directory;
				// e.g. "/a\b/./c" becomes segments "", a, b, ., c, the empty and "." ones are
				// skipped, and three directory changes give a depth of 3.
				remoteDir = remoteDir.replace('\\', '/');
				String[] pathes = remoteDir.split("/");
				for (int i = 0; i < pathes.length; i++) {
					String s = pathes[i];
					if (s.length() == 0 || s.equals(".")) {
						continue;
					}
					// ".." is refused because the walk back issues one ".." per level entered and
					// would not end in the starting directory.
					if (s.equals("..")) {
						throw new IOException("远程目录中非法的[..]路径");
					}
					s = new String(s.getBytes(), "ISO-8859-1");
					if (!client.changeWorkingDirectory(s)) {
						this.log("远程目录[" + remoteDir + "]不存在");
						// A missing segment returns null, distinct from the empty array for an
						// existing empty directory; the finally block still restores the working
						// directory.
						return null;
					} else {
						ftpLevelDepth++;
					}
				}
				ftpFiles = client.listFiles();
			} finally {
				// 恢复到最初目录
				for (int i = 0; i < ftpLevelDepth; i++) {
					// Runs on success, on the null return and on exceptions; the results of these
					// calls are not checked.
					client.changeWorkingDirectory("..");
				}
			}
		} else {
			// An empty path lists the current working directory without changing it.
			ftpFiles = client.listFiles();
		}

		if (ftpFiles == null || ftpFiles.length == 0) {
			return new RemoteFile[0];
		}

		ArrayList<RemoteFile> list = new ArrayList<RemoteFile>();
		for (int i = 0; i < ftpFiles.length; i++) {
			String _name = ftpFiles[i].getName();
			if (_name.equals(".")) {
				continue;
			}
			if (_name.equals("..")) {
				continue;
			}
			RemoteFile obj = new RemoteFile();
			obj.setName(ftpFiles[i].getName());
			obj.setDirectory(ftpFiles[i].isDirectory());
			obj.setFile(ftpFiles[i].isFile());
			// Size is copied only for plain files; directories and other entries keep 0.
			if (ftpFiles[i].isFile()) {
				obj.setFileSize(ftpFiles[i].getSize());
			}
			list.add(obj);
		}

		return list.toArray(new RemoteFile[0]);
	}

	/**
	 * 判断远程文件是否存在
	 * 
	 * @param filepath
	 *            远程文件路径
	 * @return 如果存在，则返回true
	 * @throws IOException
	 *             判断时失败
	 */
	public boolean isExistFile(String filepath) throws IOException {
		if (filepath == null || filepath.trim().length() == 0) {
			throw new IOException("无效远程文件参数");
		}
		this.log("判断文件[" + filepath + "]是否存在");

		// Existence is judged only by whether listing the path returns any entry; null or an empty
		// array means not found. The path gets the same ISO-8859-1 re-decoding as transfers.
		FTPFile[] ftpFiles = client.listFiles(new String(filepath.getBytes(), "ISO-8859-1"));
		if (ftpFiles == null || ftpFiles.length == 0) {
			this.log("文件[" + filepath + "]不存在");
			return false;
		}

		this.log("文件[" + filepath + "]存在");
		return true;
	}

	/**
	 * 远程文件描述信息类
	 */
	public static class RemoteFile {
		private String name = "";
		private boolean isDirectory = false;
		private boolean isFile = false;
		private long fileSize = 0;

		/**
		 * 返回文件名称，不包含绝对路径
		 * 
		 * @return 文件名，不包含绝对路径
		 */
		public String getName() {
			return name;
		}

		/**
		 * 是否为目录
		 * 
		 * @return true表示为目录，否则非目录
		 */
		public boolean isDirectory() {
			return isDirectory;
		}

		/**
		 * 返回文件长度大小
		 * 
		 * @return 文件大小，isFile为true时有效
		 */
		public long getFileSize() {
			return fileSize;
		}

		public boolean isFile() {
			return isFile;
		}

		/**
		 * Setters are package-private, so callers outside this package get read-only entries.
		 */
		void setName(String name) {
			this.name = name;
		}

		void setDirectory(boolean isDirectory) {
			this.isDirectory = isDirectory;
		}

		void setFile(boolean isFile) {
			this.isFile = isFile;
		}

		void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}
	}
}
