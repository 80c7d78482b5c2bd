/*
 * Checks where logs land. VLog and VLoger write under ToolsApiJar's log folder, and errors and
 * warnings are also copied into Error.log and Warning.log. Setting a work folder creates its temp
 * and log subfolders. Log files are read back as GBK.
 */
package ToolsApi.zxy.com.util.log;

import static org.junit.Assert.*;

import ToolsApi.global.ToolsApiJar;
import ToolsApi.global.VWorkSpace;
import ToolsApi.zxy.com.util.date.VDate;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String text(String path) throws Exception {
		return new String(Files.readAllBytes(new File(ToolsApiJar.getLogDir() + path).toPath()), "GBK");
	}

	@Test
	public void logsGoToTheirFiles() throws Exception {
		// text() appends file names directly to getLogDir, so after this call the path must end in
		// a separator.
		ToolsApiJar.setLogDir(tmp.getRoot().getPath() + "\\log");
		VLog.logServer("服务日志", new Exception("原因"));
		// The entry takes the form "=>message[cause message]".
		assertTrue(text("Server.log").contains("=>服务日志[原因]"));

		new VLoger(VLoger.Type.CurrentPath, "cur.log").logError("错误一");
		assertTrue(text("cur.log").contains("错误一"));
		assertTrue(text("Error.log").contains("错误一"));
		String day = VDate.getCurDate8();
		// DayPath files go under a yyyyMMdd folder; MonthPath files go under a yyyyMM folder with
		// the date prefixed to the name, and the stack trace is included.
		new VLoger(VLoger.Type.DayPath, "day.log").logWarning("警告一");
		assertTrue(text(day + "/day.log").contains("警告一"));
		assertTrue(text("Warning.log").contains("警告一"));
		new VLoger(VLoger.Type.MonthPath, "m.log").log("月日志", new Exception("栈"));
		assertTrue(text(day.substring(0, 6) + "/" + day + "m.log").contains("java.lang.Exception: 栈"));
	}

	@Test
	public void workDirMakesTempAndLogFolders() throws Exception {
		String dir = tmp.getRoot().getPath() + "/ws";
		// The log folder becomes dir + "/log/", with a trailing slash.
		VWorkSpace.setFullWorkdDir(dir);
		assertTrue(new File(dir, "temp").isDirectory());
		assertEquals(dir + "/log/", ToolsApiJar.getLogDir());
		assertTrue(new File(dir, "log").isDirectory());
	}
}
