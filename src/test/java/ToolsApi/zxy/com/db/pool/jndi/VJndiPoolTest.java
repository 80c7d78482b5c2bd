/*
 * Checks the JNDI pool. An H2 data source is bound as ToolsDS in the InitialContext, and the pool
 * for entry j draws its connection from it. An entry that names an unbound source still starts,
 * but reports -1 connections and hands out null.
 */
package ToolsApi.zxy.com.db.pool.jndi;

import static org.junit.Assert.*;

import ToolsApi.zxy.com.db.pool.IDBConnectPooler;
import ToolsApi.zxy.com.db.pool.VPoolFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VJndiPoolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IDBConnectPooler pool(String name) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("<config><database><jndi name='j'><source>ToolsDS</source></jndi>"
				+ "<jndi name='none'><source>NotBound</source></jndi></database></config>").getBytes("UTF-8"));
		return new VPoolFactory().createFromFile(f, name, null);
	}

	@Test
	public void connectionComesFromBoundDataSource() throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:jndipool");
		// rebind replaces any earlier binding, so binding again in the same JVM does not fail.
		new InitialContext().rebind("ToolsDS", ds);
		IDBConnectPooler pool = pool("j");
		pool.start();
		assertEquals(1, pool.getConnectionCount());
		Connection c = pool.getConnection();
		// Connections come out with auto-commit off.
		assertFalse(c.getAutoCommit());
		ResultSet rs = c.createStatement().executeQuery("SELECT 7");
		rs.next();
		assertEquals(7, rs.getInt(1));
		c.close();
		pool.shutdown();
	}

	@Test
	public void unboundSourceGivesNoConnection() throws Exception {
		IDBConnectPooler pool = pool("none");
		pool.start();
		assertEquals(-1, pool.getConnectionCount());
		assertNull(pool.getConnection());
		pool.shutdown();
	}
}
