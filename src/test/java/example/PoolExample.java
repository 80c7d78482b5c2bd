/*
 * Runnable demo: writes a pool config XML to a temp folder, builds a pool from its "demo" entry
 * over in-memory H2, creates and fills a table, prints page 2 at 5 rows per page, and converts an
 * amount to Chinese capitals. The pool must be started before use and is shut down in finally.
 */
package example;

import ToolsApi.zxy.com.db.pool.IDBConnectPooler;
import ToolsApi.zxy.com.db.pool.VPoolFactory;
import ToolsApi.zxy.com.db.process.VDbPoolFuns;
import ToolsApi.zxy.com.util.number.VMoney;
import ToolsApi.zxy.com.util.page.VMultiPager;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * 示例：从配置文件创建连接池，建表写数据，分页查询第2页，金额转中文大写
 */
public class PoolExample {
	public static void main(String[] args) throws Exception {
		File cfg = new File(Files.createTempDirectory("toolsapi").toFile(), "pool.xml");
		// The jdbc name attribute must match the name passed to createFromFile; the pool keeps 1
		// to 3 connections.
		Files.write(cfg.toPath(), ("<config><database><jdbc name='demo'>"
				+ "<driver>org.h2.Driver</driver><url>jdbc:h2:mem:demo;DB_CLOSE_DELAY=-1</url>"
				+ "<userName>sa</userName><password></password><minActive>1</minActive><maxActive>3</maxActive>"
				+ "</jdbc></database></config>").getBytes("UTF-8"));

		IDBConnectPooler pool = new VPoolFactory().createFromFile(cfg, "demo", Charset.forName("UTF-8"));
		pool.start();
		try {
			VDbPoolFuns.doExecute(pool, "CREATE TABLE goods(id INT, name VARCHAR(20), price DOUBLE)", null);
			// 12 rows are inserted, with price i*10.5, for example 21.0 for id 2.
			for (int i = 1; i <= 12; i++) {
				VDbPoolFuns.doExecute(pool, "INSERT INTO goods VALUES(?,?,?)", new Object[] { i, "商品" + i, i * 10.5 });
			}
			VMultiPager pager = new VMultiPager();
			pager.setPageSize(5);
			pager.setPageNo(2);
			// With 5 rows per page, page 2 holds ids 6 to 10 of 3 pages in all.
			String[][] rows = pager.getRecords("SELECT id, name, price FROM goods ORDER BY id", pool.getConnection(), null);
			System.out.println("第" + pager.getPageNo() + "/" + pager.getPageCount() + "页, 共" + pager.getRecordCount() + "条");
			for (String[] row : rows) {
				System.out.println(String.join(" | ", row));
			}
			System.out.println("金额 10010.05 = " + VMoney.toUpperCaseCH(10010.05));
		} finally {
			pool.shutdown();
		}
	}
}
