/*
 * Runs an embedded Apache FtpServer on a free loopback port for each test, with one writable user
 * rooted in a temporary folder, and drives VFtpClient against it. Uploads to nested paths,
 * including Chinese names, succeed. Listings report names, sizes and types. A download must give
 * back the exact bytes. A bad password, a missing local file, a target ending in a slash and a
 * missing remote file each raise IOException.
 */
package ToolsApi.zxy.com.tcp.ftp;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VFtpClientTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;
	private int port;
	/**
	 * One client per test, disconnected in the After method before the server stops.
	 */
	private final VFtpClient client = new VFtpClient();

	@Before
	public void startServer() throws Exception {
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		// Port 0 lets the OS choose a free port, which is read back after start.
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("pass");
		user.setHomeDirectory(tmp.newFolder("home").getAbsolutePath());
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		um.save(user);
		sf.setUserManager(um);
		server = sf.createServer();
		server.start();
		// The cast reaches the listener so the test can learn the port that was chosen.
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@After
	public void stopServer() {
		client.disconnect();
		server.stop();
	}

	@Test
	public void putListAndGetInBinaryMode() throws Exception {
		// Covers all 256 byte values, so any text-mode conversion would make the final byte
		// comparison fail.
		byte[] data = new byte[256];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		File local = tmp.newFile("data.bin");
		Files.write(local.toPath(), data);
		client.connect("127.0.0.1", port, "user", "pass");
		client.setBinaryFileType(true);
		client.put(local, "a/b/data.bin");
		assertTrue(client.isExistFile("a/b/data.bin"));
		assertFalse(client.isExistFile("a/b/none.bin"));
		client.put(local, "中文/数据.bin");
		assertTrue(client.isExistFile("中文/数据.bin"));

		VFtpClient.RemoteFile[] files = client.listFiles("a/b");
		assertEquals(1, files.length);
		assertEquals("data.bin", files[0].getName());
		assertEquals(256, files[0].getFileSize());
		assertTrue(files[0].isFile());
		files = client.listFiles("a");
		assertEquals("b", files[0].getName());
		assertTrue(files[0].isDirectory());
		// A missing remote folder gives null rather than an empty array.
		assertNull(client.listFiles("none"));

		File back = new File(tmp.getRoot(), "back.bin");
		client.get("a/b/data.bin", back.getPath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}

	@Test
	public void failuresThrow() throws Exception {
		try {
			client.connect("127.0.0.1", port, "user", "wrong");
			fail();
		} catch (IOException e) {
			assertEquals("登录失败!", e.getMessage());
		}
		client.connect("127.0.0.1", port, "user", "pass");
		File local = tmp.newFile("x.txt");
		// Each pair is a local file and a remote target. A missing source and a target ending in a
		// slash must both throw.
		String[][] bad = { { "missing.txt", "x.txt" }, { "x.txt", "dir/" } };
		for (String[] b : bad) {
			try {
				client.put(new File(tmp.getRoot(), b[0]), b[1]);
				fail(b[0]);
			} catch (IOException e) {
			}
		}
		File target = new File(tmp.getRoot(), "got.txt");
		try {
			client.get("none.txt", target.getPath());
			fail();
		} catch (IOException e) {
			// A failed download must not leave a local file behind.
			assertFalse(target.exists());
		}
		assertTrue(local.exists());
	}
}
