/*
 * Exercises VPoolFactory and the JDBC pool against in-memory H2 databases described in a generated
 * XML config. The pool name is trimmed before lookup, and a jndi entry yields a VJndiPool. An
 * unknown name, a missing driver or url, or a missing file each fail with their own message. The
 * pool opens minActive connections on start and grows up to maxActive. When exhausted it returns
 * null. A closed handle's connection is rolled back and reused. The pool refuses use before start
 * and after shutdown, and its monitor thread trims idle connections back down to minActive.
 */
package ToolsApi.zxy.com.db.pool.jdbc;

import static org.junit.Assert.*;

import ToolsApi.zxy.com.db.pool.IDBConnectPooler;
import ToolsApi.zxy.com.db.pool.VPoolFactory;
import ToolsApi.zxy.com.db.pool.jndi.VJndiPool;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VJdbcPoolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Only the jdbc entry p is meant to work. The extra text is spliced into that element to set
	 * sizes and monitor timing. DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no
	 * connection is open.
	 */
	private File config(String extra) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("<config><database><jndi name='j'><source>ToolsDS</source></jndi>"
				+ "<jdbc name='other'><driver>org.h2.Driver</driver><url>jdbc:h2:mem:other</url></jdbc>"
				+ "<jdbc name='p'><driver>org.h2.Driver</driver><url>jdbc:h2:mem:jdbcpool;DB_CLOSE_DELAY=-1</url>"
				+ "<userName>sa</userName><password></password>" + extra + "</jdbc>"
				+ "<jdbc name='nodriver'><url>jdbc:h2:mem:x</url></jdbc><jdbc name='nourl'><driver>org.h2.Driver</driver></jdbc>"
				+ "</database></config>").getBytes("UTF-8"));
		return f;
	}

	private IDBConnectPooler pool(String extra) throws Exception {
		return new VPoolFactory().createFromFile(config(extra), "p", Charset.forName("UTF-8"));
	}

	/**
	 * Scans every thread the JVM reports and returns the one with this exact name, or null.
	 */
	private static Thread thread(String name) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(name)) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void poolIsChosenByName() throws Exception {
		File cfg = config("");
		VPoolFactory factory = new VPoolFactory();
		// A padded name and a null charset still resolve to entry p.
		assertTrue(factory.createFromFile(cfg, " p ", null) instanceof VJdbcPool);
		assertEquals("p", factory.createFromFile(cfg, "p", null).getName());
		assertTrue(factory.createFromFile(cfg, "j", null) instanceof VJndiPool);
		String[][] bad = { { "unknown", "找不到名称为[unknown]" }, { "nodriver", "driver为空" }, { "nourl", "url为空" } };
		for (String[] b : bad) {
			try {
				factory.createFromFile(cfg, b[0], null);
				fail(b[0]);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains(b[1]));
			}
		}
		try {
			factory.createFromFile(new File(tmp.getRoot(), "none.xml"), "p", null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("找不到配置文件"));
		}
	}

	@Test
	public void growsToMaxActiveAndReusesClosedConnections() throws Exception {
		IDBConnectPooler pool = pool("<minActive>2</minActive><maxActive>3</maxActive>");
		pool.start();
		try {
			// Start opens minActive = 2 connections right away.
			assertEquals(2, pool.getConnectionCount());
			Connection c1 = pool.getConnection();
			pool.getConnection();
			assertEquals(2, pool.getConnectionCount());
			// This third request finds no idle connection left, so the pool grows to maxActive =
			// 3, and the fourth request returns null instead of waiting.
			Connection c3 = pool.getConnection();
			assertEquals(3, pool.getConnectionCount());
			assertNull(pool.getConnection());
			// Closing hands c1 back to the pool without destroying it, so the count stays 3 and
			// the next request succeeds.
			c1.close();
			assertEquals(3, pool.getConnectionCount());
			Connection c4 = pool.getConnection();
			assertNotNull(c4);
			// Pooled connections come out with auto-commit off.
			assertFalse(c4.getAutoCommit());
			assertTrue(c3.isValid(1));
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void closeRollsBackAndEndsTheHandle() throws Exception {
		IDBConnectPooler pool = pool("<minActive>1</minActive><maxActive>1</maxActive>");
		pool.start();
		try {
			Connection c = pool.getConnection();
			c.createStatement().execute("CREATE TABLE IF NOT EXISTS back(id INT)");
			c.commit();
			// This insert stays uncommitted. With maxActive 1, c2 reuses the same physical
			// connection and must count zero rows, which shows that close rolled the insert back.
			c.createStatement().execute("INSERT INTO back VALUES(1)");
			try {
				c.prepareStatement("SELECT * FROM none");
				fail();
			} catch (SQLException e) {
			}
			c.close();
			// The closed handle itself is unusable, even though its connection lives on in the
			// pool.
			try {
				c.createStatement();
				fail();
			} catch (Exception e) {
			}
			Connection c2 = pool.getConnection();
			assertEquals(1, pool.getConnectionCount());
			ResultSet rs = c2.createStatement().executeQuery("SELECT COUNT(*) FROM back");
			rs.next();
			assertEquals(0, rs.getInt(1));
			c2.close();
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void getConnectionOutsideStartAndShutdownThrows() throws Exception {
		IDBConnectPooler pool = pool("");
		try {
			pool.getConnection();
			fail();
		} catch (IllegalStateException e) {
		}
		pool.start();
		pool.shutdown();
		try {
			pool.getConnection();
			fail();
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void monitorRecyclesIdleConnectionsAboveMinActive() throws Exception {
		IDBConnectPooler pool = pool("<minActive>1</minActive><maxActive>3</maxActive>"
				+ "<monitorCheckSeconds>1</monitorCheckSeconds><maxFreeSeconds>1</maxFreeSeconds>");
		pool.start();
		try {
			Connection[] cs = { pool.getConnection(), pool.getConnection(), pool.getConnection() };
			for (Connection c : cs) {
				c.close();
			}
			assertEquals(3, pool.getConnectionCount());
			// Polls for up to 100 × 100 ms = 10 s while the monitor, checking every 1 s with a 1 s
			// idle limit, drops the two surplus idle connections.
			for (int i = 0; i < 100 && pool.getConnectionCount() > 1; i++) {
				Thread.sleep(100);
			}
			assertEquals(1, pool.getConnectionCount());
		} finally {
			pool.shutdown();
		}
	}

	/**
	 * Holds the pool's lock until the monitor thread blocks on it, then calls shutdown inside that
	 * lock. Shutdown must return, and the monitor must end within 5 s after the lock is released.
	 * The 10 s timeout turns a deadlock into a failure.
	 */
	@Test(timeout = 10000)
	public void shutdownReturnsWhileMonitorWaitsForThePool() throws Exception {
		IDBConnectPooler pool = pool("<monitorCheckSeconds>1</monitorCheckSeconds>");
		pool.start();
		Thread monitor = thread("p jdbc连接池监控线程");
		synchronized (pool) {
			while (monitor.getState() != Thread.State.BLOCKED) {
				Thread.sleep(20);
			}
			pool.shutdown();
		}
		monitor.join(5000);
		assertFalse(monitor.isAlive());
	}
}
