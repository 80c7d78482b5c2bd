/*
 * Creates a remote FTP directory path one segment at a time on the given client, entering each
 * segment so the next one is made inside it. The finally block climbs back out, so the working
 * directory ends where it began.
 */
package ToolsApi.zxy.com.tcp.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

class _Funs {

	/**
	 * 远程目录不存在，则逐个创建目录
	 */
	public static void createDirs(FTPClient client, String dir)
			throws IOException {
		if (dir == null || dir.trim().length() == 0) {
			return;
		}

		int ftpLevelDepth = 0;
		try {
			dir = dir.replace('\\', '/');
			String[] pathes = dir.split("/");
			for (int i = 0; i < pathes.length; i++) {
				String s = pathes[i].trim();
				if (s.length() == 0 || s.equals(".")) {
					continue;
				}
				if (s.equals("..")) {
					throw new IOException("远程目录中非法的[..]路径");
				}
				// Re-reads the default-charset bytes as ISO-8859-1, so the client sends those
				// exact bytes as the name.
				s = new String(s.getBytes(), "ISO-8859-1");

				// 先尝试创建目录，再进入该目录
				client.makeDirectory(s);
				// A failed makeDirectory is ignored, since the directory may already exist; only a
				// successful enter counts toward the depth.
				if (client.changeWorkingDirectory(s)) {
					ftpLevelDepth++;
				}
			}
		} finally {
			// 恢复到最初目录
			for (int i = 0; i < ftpLevelDepth; i++) {
				// Climbs back only as many levels as were actually entered, even when an exception
				// stopped the loop.
				client.changeWorkingDirectory("..");
			}
		}
	}
}
