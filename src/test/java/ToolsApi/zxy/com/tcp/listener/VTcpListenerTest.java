/*
 * Checks VTcpListener on a free loopback port. A subclass supplies a ClientThread for each
 * accepted socket, and the listener must be created before start and only once. The echo listener
 * answers clients one after another and stops accepting after stopListener. When no work thread
 * can be made, the client's socket is closed.
 */
package ToolsApi.zxy.com.tcp.listener;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class VTcpListenerTest {

	/** 回显一行的监听 */
	private static class EchoListener extends VTcpListener {
		EchoListener() {
			super("echo");
		}

		@Override
		protected ClientThread getWorkThread() {
			return new ClientThread() {
				@Override
				protected void process() {
					try {
						BufferedReader r = new BufferedReader(new InputStreamReader(getSocket().getInputStream(), "UTF-8"));
						PrintWriter w = new PrintWriter(getSocket().getOutputStream(), true);
						w.println("echo:" + r.readLine());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}

				@Override
				protected void log(String message) {
				}
			};
		}
	}

	private static String ask(int port, String line) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			new PrintWriter(s.getOutputStream(), true).println(line);
			return new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
		}
	}

	/**
	 * Asks the OS for a free port, then releases it so the listener can bind that port.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return free.getLocalPort();
		}
	}

	@Test
	public void answersClientsInTurnUntilStopped() throws Exception {
		int port = freePort();
		EchoListener listener = new EchoListener();
		// start before createListener has nothing to listen on, so it must throw.
		try {
			listener.start();
			fail();
		} catch (Exception e) {
		}
		listener.createListener(port);
		try {
			listener.createListener(port);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("不允许重复创建"));
		}
		listener.start();
		// Two clients in turn, each served by a new work thread.
		assertEquals("echo:甲", ask(port, "甲"));
		assertEquals("echo:乙", ask(port, "乙"));
		listener.stopListener();
		boolean refused = false;
		// Up to 50 tries about 20 ms apart, until a connect is refused.
		for (int i = 0; i < 50 && !refused; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				Thread.sleep(20); // 关闭监听后连接可能仍短暂被接受
			} catch (ConnectException e) {
				refused = true;
			}
		}
		assertTrue(refused);
	}

	@Test
	public void closesTheClientWhenNoWorkThreadIsMade() throws Exception {
		int port = freePort();
		VTcpListener listener = new VTcpListener("bad") {
			@Override
			protected ClientThread getWorkThread() throws Exception {
				throw new Exception("无法创建");
			}
		};
		listener.createListener(port);
		listener.start();
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(5000);
			// A read of -1 means the listener closed the socket, and the 5 s timeout turns a hang
			// into a failure.
			assertEquals(-1, s.getInputStream().read());
		} finally {
			listener.stopListener();
		}
	}
}
