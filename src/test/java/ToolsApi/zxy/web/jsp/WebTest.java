/*
 * Runs the web helpers in an embedded Jetty server on a free local port, with an in-memory H2
 * database behind paging. start registers /down, /up and /page, each a lambda Page inside
 * PageServlet. call sends a request and keeps the connection in last for header checks. stop shuts
 * the server down after each test. A page returns its reply text, or null when it wrote the
 * response itself; an exception becomes "ERR:" plus its message, so failures are checked as text.
 */
package ToolsApi.zxy.web.jsp;

import static org.junit.Assert.*;

import ToolsApi.zxy.web.jsp.inputs.VHtmlSelect;
import ToolsApi.zxy.web.jsp.jspDown.VDiskFileDown;
import ToolsApi.zxy.web.jsp.jspUpload.VDiskFileUpload;
import ToolsApi.zxy.web.jsp.jsppage.multipage.IWebMultiPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so the table
	 * made in the test is seen by the servlet's own connections.
	 */
	private static final String DB = "jdbc:h2:mem:web;DB_CLOSE_DELAY=-1";
	private Server server;
	private String base;
	private File root;
	/**
	 * Set by call so that tests can read response headers after the body.
	 */
	private HttpURLConnection last;

	/** 页面：返回要输出的文本，异常输出为 ERR:消息 */
	interface Page {
		String run(HttpServletRequest req, HttpServletResponse resp) throws Exception;
	}

	private static class PageServlet extends HttpServlet {
		private final Page page;

		PageServlet(Page page) {
			this.page = page;
		}

		/**
		 * A null result means the page already wrote the response, as the download does, so
		 * nothing more is printed; the content type is set before getWriter so the UTF-8 charset
		 * applies.
		 */
		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			String out;
			try {
				out = page.run(req, resp);
			} catch (Exception e) {
				out = "ERR:" + e.getMessage();
			}
			if (out != null) {
				resp.setContentType("text/plain;charset=UTF-8");
				resp.getWriter().print(out);
			}
		}
	}

	/**
	 * IWebMultiPage requires setHtmlClassNames; only the button class is set here.
	 */
	public static class WebPage extends IWebMultiPage {
		@Override
		protected void setHtmlClassNames() {
			buttonHtmlClassName = "btn";
		}
	}

	@Before
	public void start() throws Exception {
		root = tmp.getRoot();
		new File(root, "temp").mkdirs();
		Files.write(new File(root, "d.txt").toPath(), "下载内容".getBytes("UTF-8"));
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setResourceBase(root.getAbsolutePath());
		ctx.addServlet(new ServletHolder(new PageServlet((req, resp) -> {
			VDiskFileDown d = new VDiskFileDown(new File(root, "d.txt"));
			// Any inline parameter switches Content-Disposition from attachment to inline.
			d.setOnPageFlag(req.getParameter("inline") != null);
			d.setContentType("text/plain");
			d.down(resp, "d.txt");
			return null;
		})), "/down");
		ctx.addServlet(new ServletHolder(new PageServlet((req, resp) -> {
			VDiskFileUpload u = new VDiskFileUpload();
			// The limit is in MB, as the error text 1.0E-6MB shows.
			if (req.getParameter("max") != null) {
				u.setMaxFileSize(Double.parseDouble(req.getParameter("max")));
			}
			// initHttp must run before uploadFile and the getters. The reply joins the name field,
			// a missing field (which gives an empty string), the repeated tag values, the
			// submitted name and size, and the saved name.
			u.initHttp(req, "UTF-8");
			u.uploadFile(new File(root, "up").getPath());
			String ret = u.getParameter("name") + "|" + u.getParameterByDefaultEmpty("none") + "|"
					+ String.join(",", u.getParameterValues("tag")) + "|" + u.getSumbitFileInfos()[0].getSubmitFileName() + ":"
					+ u.getSumbitFileInfos()[0].getSize() + "|" + u.getSaveFileInfos()[0].getSaveFileName();
			// Files are deleted only after their info has been read, so the saved name is still
			// reported.
			if (req.getParameter("delete") != null) {
				u.deleteFiles();
			}
			return ret;
		})), "/up");
		ctx.addServlet(new ServletHolder(new PageServlet((req, resp) -> {
			WebPage p = new WebPage();
			// 5 is the default page size and 10 the largest a user may request; a request for 50
			// is ignored.
			p.setPageSize(5, 10);
			p.canChangePageSizeByUser(true);
			p.init(req);
			String[][] rows = p.getRecords("SELECT id FROM w ORDER BY id", DriverManager.getConnection(DB), null);
			return p.getPageNo() + "/" + p.getPageCount() + ":" + p.getPageSize() + ":" + (rows.length > 0 ? rows[0][0] : "-") + "\n"
					+ p.getHtmls("f") + "\n" + IWebMultiPage.printFormHiddenVars(req);
		})), "/page");
		// Port 0 takes a free port, and the real one is read from the connector after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * A null body sends a GET; a body turns on output, which makes it a POST. getInputStream
	 * throws on an error status, which fails the test.
	 */
	private String call(String path, String contentType, byte[] body) throws Exception {
		last = (HttpURLConnection) new URL(base + path).openConnection();
		if (body != null) {
			last.setDoOutput(true);
			last.setRequestProperty("Content-Type", contentType);
			try (OutputStream os = last.getOutputStream()) {
				os.write(body);
			}
		}
		try (InputStream in = last.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	/**
	 * Builds a multipart body with boundary XyZ, a repeated tag field and a Windows path as the
	 * file name, which the upload reduces to up.txt.
	 */
	private String upload(String query, String fileText) throws Exception {
		StringBuilder b = new StringBuilder();
		String[][] fields = { { "name", "张三" }, { "tag", "a" }, { "tag", "b" } };
		for (String[] f : fields) {
			b.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(f[0]).append("\"\r\n\r\n").append(f[1]).append("\r\n");
		}
		b.append("--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"C:\\docs\\up.txt\"\r\n")
				.append("Content-Type: text/plain\r\n\r\n").append(fileText).append("\r\n--XyZ--\r\n");
		return call("/up" + query, "multipart/form-data; boundary=XyZ", b.toString().getBytes("UTF-8"));
	}

	@Test
	public void jspHelpersEscape() {
		// Backslash, both quotes, CR and LF are escaped for a JavaScript string; an exception
		// message is trimmed, and a missing message gives 操作异常(空).
		assertEquals("a\\\\b\\'c\\\"d\\r\\ne", VJspFuns.getAlertMessage("a\\b'c\"d\r\ne"));
		assertEquals("操作异常(空)", VJspFuns.getAlertMessage(new Exception()));
		assertEquals("x\\ny", VJspFuns.getAlertMessage(new Exception(" x\ny ")));
		String[][] opts = { { "1", "<a>" }, { "2", "b&" } };
		// Labels are HTML-escaped and the matching value is marked selected; the long-text form
		// puts the value before each label.
		assertEquals("<OPTION VALUE='1'>&lt;a&gt;</OPTION><OPTION VALUE='2' selected>b&amp;</OPTION>", VHtmlSelect.getOptionsStr(opts, "2"));
		assertEquals("<OPTION VALUE='1'>1-&lt;a&gt;</OPTION><OPTION VALUE='2'>2-b&amp;</OPTION>", VHtmlSelect.getOptionsStrLongText(opts));
	}

	@Test
	public void downloadsAttachmentOrInline() throws Exception {
		assertEquals("下载内容", call("/down", null, null));
		assertEquals("attachment; filename=d.txt", last.getHeaderField("Content-Disposition"));
		assertTrue(last.getContentType().startsWith("text/plain"));
		call("/down?inline=1", null, null);
		assertEquals("inline; filename=d.txt", last.getHeaderField("Content-Disposition"));
		try {
			// A missing file is rejected in the constructor with an IOException.
			new VDiskFileDown(new File(root, "none.txt"));
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void uploadsFieldsAndFiles() throws Exception {
		// "hello" is 5 bytes; a second upload of the same name is saved as up(1).txt instead of
		// overwriting.
		assertEquals("张三||a,b|up.txt:5|up.txt", upload("", "hello"));
		assertEquals("hello", new String(Files.readAllBytes(new File(root, "up/up.txt").toPath()), "UTF-8"));
		assertEquals("张三||a,b|up.txt:3|up(1).txt", upload("", "abc"));
		// The third upload would be up(2).txt, but deleteFiles removes it.
		upload("?delete=1", "xyz");
		assertFalse(new File(root, "up/up(2).txt").exists());
		// 5 bytes exceed a limit of 1.0E-6 MB; a GET without a multipart body is rejected.
		assertEquals("ERR:单个文件最大不可超过[1.0E-6MB]", upload("?max=0.000001", "hello"));
		assertEquals("ERR:非上传表单类型[multipart/form-data]", call("/up", null, null));
	}

	@Test
	public void pagesQueryFromRequest() throws Exception {
		try (Connection c = DriverManager.getConnection(DB)) {
			// 12 rows at 5 per page give 3 pages; IF NOT EXISTS lets the statement run again in
			// the same JVM.
			c.createStatement().execute("CREATE TABLE IF NOT EXISTS w AS SELECT X AS id FROM SYSTEM_RANGE(1, 12)");
		}
		// On the first page, first and previous are disabled, and the form action points to
		// jspPageno=2.
		String first = call("/page", null, null);
		assertTrue(first, first.startsWith("1/3:5:1\n"));
		assertTrue(first.contains("value='第一页' onclick='javascript:js_firstpage();' disabled"));
		assertTrue(first.contains("value='上一页' onclick='javascript:js_prevpage();' disabled"));
		assertTrue(first.contains("value='下一页' onclick='javascript:js_nextpage();'  />"));
		assertTrue(first.contains("document.getElementById(\"f\").action='?jspPageno=2'"));

		// Page 9 is clamped to the last page, 3, which starts at id 11.
		String last = call("/page?jspPageno=9", null, null);
		assertTrue(last, last.startsWith("3/3:5:11\n"));
		assertTrue(last.contains("value='最后一页' onclick='javascript:js_lastpage();' disabled"));
		assertTrue(last.contains("value='第一页' onclick='javascript:js_firstpage();'  />"));

		// A goto of 2 with size 4 starts at id 5, and 12/4 still gives 3 pages.
		assertTrue(call("/page?jspPagenoGoto=2&jspPagesize=4", null, null).startsWith("2/3:4:5\n"));
		// Size 50 is over the limit of 10, so it stays 5; the non-numeric goto gives page 1;
		// hidden fields repeat the raw parameters HTML-escaped.
		String big = call("/page?jspPagesize=50&jspPagenoGoto=%3Cx%27", null, null);
		assertTrue(big, big.startsWith("1/3:5:1\n"));
		assertTrue(big.contains("<input type='hidden' name='jspPagenoGoto' value='&lt;x&#39;' />"));
		assertTrue(big.contains("<input type='hidden' name='jspPagesize' value='50' />"));
	}
}
