/*
 * Covers the VDbPoolFuns static helpers over a pool, the per-connection VDbProcess, and
 * VMultiPager paging, all on one named in-memory H2 database. The class starts the pool once,
 * creates table t with one column per supported parameter type and table p with ids 1 to 25, and
 * shuts the pool down after all tests. Tests that write to t delete its rows in finally, so later
 * tests start empty. Results come back as String arrays, with SQL NULL read as an empty string.
 */
package ToolsApi.zxy.com.db.process;

import static org.junit.Assert.*;

import ToolsApi.zxy.com.db.pool.IDBConnectPooler;
import ToolsApi.zxy.com.db.pool.VPoolFactory;
import ToolsApi.zxy.com.util.page.VMultiPager;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DbProcessTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the database alive between connections, so the pool and the direct
	 * DriverManager connections share the same tables.
	 */
	private static final String URL = "jdbc:h2:mem:process;DB_CLOSE_DELAY=-1";
	private static IDBConnectPooler pool;

	@BeforeClass
	public static void startPool() throws Exception {
		File f = File.createTempFile("pool", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<config><database><jdbc name='db'><driver>org.h2.Driver</driver><url>" + URL
				+ "</url><maxActive>2</maxActive></jdbc></database></config>").getBytes("UTF-8"));
		pool = new VPoolFactory().createFromFile(f, "db", null);
		pool.start();
		VDbPoolFuns.doExecute(pool, "CREATE TABLE t(id INT PRIMARY KEY, name VARCHAR(20), l BIGINT, s SMALLINT, d DOUBLE, f REAL)", null);
		VDbPoolFuns.doExecute(pool, "CREATE TABLE p(id INT)", null);
		for (int i = 1; i <= 25; i++) {
			VDbPoolFuns.doExecute(pool, "INSERT INTO p VALUES(?)", new Object[] { i });
		}
	}

	@AfterClass
	public static void stopPool() {
		pool.shutdown();
	}

	@Test
	public void poolFunsRunSqlWithEveryParameterType() throws Exception {
		// Each value exercises one Java type: Integer, String, a Long beyond int range, Short,
		// Double and Float.
		assertEquals(1, VDbPoolFuns.doExecute(pool, "INSERT INTO t VALUES(?,?,?,?,?,?)",
				new Object[] { 1, "甲", 5000000000L, (short) 7, 1.5d, 2.5f }));
		VDbPoolFuns.doExecute(pool, "INSERT INTO t(id, name) VALUES(?,?)", new Object[] { 2, null });
		try {
			String[][] all = VDbPoolFuns.getAllRecords(pool, "SELECT * FROM t ORDER BY id", null);
			assertArrayEquals(new String[] { "1", "甲", "5000000000", "7", "1.5", "2.5" }, all[0]);
			assertArrayEquals(new String[] { "2", "", "", "", "", "" }, all[1]);
			assertArrayEquals(new String[] { "1", "2" }, VDbPoolFuns.getFirstColumn(pool, "SELECT id FROM t ORDER BY id", null));
			assertArrayEquals(new String[] { "甲" }, VDbPoolFuns.getFirstRecord(pool, "SELECT name FROM t WHERE id=?", new Object[] { 1 }));
			// No matching row gives an empty array, not null.
			assertEquals(0, VDbPoolFuns.getFirstRecord(pool, "SELECT name FROM t WHERE id=3", null).length);
			// The condition works with or without a leading WHERE, and a null condition counts
			// every row.
			assertEquals(1, VDbPoolFuns.getCount(pool, "t", " WHERE id>?", new Object[] { 1 }));
			assertEquals(1, VDbPoolFuns.getCount(pool, "t", "name=?", new Object[] { "甲" }));
			assertEquals(2, VDbPoolFuns.getCount(pool, "t", null, null));
		} finally {
			VDbPoolFuns.doExecute(pool, "DELETE FROM t", null);
		}
	}

	@Test
	public void poolFunsFailuresThrow() throws Exception {
		try {
			VDbPoolFuns.doExecute(pool, "INSERT INTO none VALUES(1)", null);
			fail();
		} catch (Exception e) {
		}
		try {
			// A java.util.Date is not a supported parameter type, so it must be rejected with the
			// unsupported-type message.
			VDbPoolFuns.doExecute(pool, "INSERT INTO t(id) VALUES(?)", new Object[] { new java.util.Date() });
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("不支持的sql参数类型"));
		}
		try {
			VDbPoolFuns.getAllRecords(null, "SELECT 1", null);
			fail();
		} catch (Exception e) {
			assertEquals("数据库连接池没有初始化", e.getMessage());
		}
		// Neither failed insert left a row in t.
		assertEquals(0, VDbPoolFuns.getCount(pool, "t", null, null));
	}

	@Test
	public void processCommitsOrRollsBackOnClose() throws Exception {
		Connection conn = DriverManager.getConnection(URL);
		VDbProcess p = new VDbProcess(conn);
		// Close without the rollback flag commits and closes the connection, so id 10 persists.
		p.doExecute("INSERT INTO t(id) VALUES(10)", null);
		assertEquals(1, p.getCount("t", null, null));
		p.Close();
		assertTrue(conn.isClosed());

		p = new VDbProcess(DriverManager.getConnection(URL));
		p.doExecute("INSERT INTO t(id) VALUES(11)", null);
		// With the flag set, Close discards id 11.
		p.setRollbackFlag();
		p.Close();

		p = new VDbProcess(DriverManager.getConnection(URL));
		p.doExecute("INSERT INTO t(id) VALUES(12)", null);
		try {
			// The duplicate key fails here, and the final check shows that id 12 is not kept
			// either.
			p.doExecute("INSERT INTO t(id) VALUES(10)", null);
			fail();
		} catch (Exception e) {
		}
		p.Close();

		conn = DriverManager.getConnection(URL);
		p = new VDbProcess(conn);
		p.doExecute("INSERT INTO t(id) VALUES(13)", null);
		conn.close(); // 连接中断, 提交失败
		// Close must pass on the SQLException from the failed commit, and id 13 is lost with the
		// connection.
		try {
			p.Close();
			fail();
		} catch (SQLException e) {
		}
		try {
			// Only id 10 remains: 11 went with the flag, 12 after the failed statement and 13 when
			// its commit failed.
			assertArrayEquals(new String[] { "10" }, VDbPoolFuns.getFirstColumn(pool, "SELECT id FROM t", null));
		} finally {
			VDbPoolFuns.doExecute(pool, "DELETE FROM t", null);
		}
	}

	@Test
	public void processWithoutConnectionThrows() throws Exception {
		// With no connection, each call fails with the same null-connection message, while Close
		// simply returns.
		VDbProcess p = new VDbProcess(null);
		try {
			p.doExecute("DELETE FROM t", null);
			fail();
		} catch (Exception e) {
			assertEquals("数据库连接对象空", e.getMessage());
		}
		try {
			p.getFirstRecord("SELECT 1", null);
			fail();
		} catch (Exception e) {
			assertEquals("数据库连接对象空", e.getMessage());
		}
		try {
			p.getCount("t", null, null);
			fail();
		} catch (Exception e) {
			assertEquals("数据库连接对象空", e.getMessage());
		}
		p.Close();
	}

	@Test
	public void pagerReadsOnePageAndClosesConnection() throws Exception {
		VMultiPager pager = new VMultiPager();
		pager.setPageSize(10);
		pager.setPageNo(3);
		Connection conn = DriverManager.getConnection(URL);
		// Page 3 of size 10 over 25 ids holds ids 21 to 25, and the pager closes the connection it
		// was given.
		String[][] rows = pager.getRecords("SELECT id FROM p WHERE id>? ORDER BY id", conn, new Object[] { 0 });
		assertTrue(conn.isClosed());
		assertEquals(5, rows.length);
		assertEquals("21", rows[0][0]);
		assertEquals("25", rows[4][0]);
		assertEquals(3, pager.getPageCount());
		assertEquals(25, pager.getRecordCount());
		assertEquals(5, pager.getRecordsCountOnThisPage());
		// Worked example: (3 - 1) × 10 + 2 = 22.
		assertEquals(22, pager.getSeqno(2));

		pager.setPageNo(4);
		// Page 4 lies past the end and gives no rows, yet the page number stays 4.
		assertEquals(0, pager.getRecords("SELECT id FROM p", DriverManager.getConnection(URL), null).length);
		assertEquals(4, pager.getPageNo());

		// With no matching rows, the page resets to 1 and the page count is 1.
		assertEquals(0, pager.getRecords("SELECT id FROM p WHERE id<0", DriverManager.getConnection(URL), null).length);
		assertEquals(1, pager.getPageNo());
		assertEquals(1, pager.getPageCount());
		assertEquals(0, pager.getRecordCount());
	}
}
