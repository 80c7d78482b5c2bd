/*
 * Tests VFileOp, VDirOp and VTxtFile inside a JUnit temporary folder: path splitting with both
 * slash styles, recursive copy, search by extension or name part, selective and full deletion, and
 * a GBK text round trip. The file helper builds nested trees with UTF-8 content.
 */
package ToolsApi.zxy.com.util.file;

import static org.junit.Assert.*;

import ToolsApi.zxy.com.util.file.txtFile.VTxtFile;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * Parent directories are made first so names such as "sub/b.TXT" can be written.
	 */
	private File file(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void splitsPaths() {
		// Slash and backslash both count as separators, directories come back with forward slashes
		// and a trailing slash, extensions are lowercased, and dots in directory names are
		// ignored.
		assertEquals("c.TXT", VFileOp.getFileName("a/b\\c.TXT"));
		assertEquals("a/b/", VFileOp.getFileDir("a\\b/c.TXT"));
		assertEquals("txt", VFileOp.getFileExt("a.d/b\\c.TXT"));
		assertEquals("", VFileOp.getFileExt("a.d/c"));
		assertEquals("c", VFileOp.getFileName("c"));
		assertEquals("", VFileOp.getFileDir("c"));
		assertEquals("a/b/", VDirOp.toBePath("a\\b"));
		assertEquals("a/b/", VDirOp.toBePath("a/b/"));
	}

	@Test
	public void copiesFindsAndDeletesInTrees() throws Exception {
		File src = tmp.newFolder("src");
		file(src, "a.txt", "甲");
		file(src, "sub/b.TXT", "乙乙");
		file(src, "sub/c.log", "x");
		File dest = new File(tmp.getRoot(), "dest");
		VDirOp.copyDir(src, dest);
		assertEquals("乙乙", new String(Files.readAllBytes(new File(dest, "sub/b.TXT").toPath()), "UTF-8"));
		// "乙乙" is two UTF-8 characters of three bytes each, so the size is 6; a missing file gives
		// -1.
		assertEquals(6, VFileOp.getFileSize(new File(dest, "sub/b.TXT")));
		assertEquals(-1, VFileOp.getFileSize(new File(dest, "none")));

		// Matching ignores case and a leading dot but searches only the given folder: from dest,
		// a.txt matches and sub/b.TXT does not. No match gives null, not an empty array.
		assertEquals(1, VDirOp.getFilesByExt(new File(dest, "sub"), "txt").length);
		assertEquals(1, VDirOp.getFilesByExt(dest, ".TXT").length);
		assertNull(VDirOp.getFilesByExt(dest, "doc"));
		// Matches any file whose name contains the given text.
		assertEquals("c.log", VDirOp.getFilesBySubname(new File(dest, "sub"), "c.")[0].getName());
		assertNull(VDirOp.getFilesBySubname(dest, "zz"));

		// Deletion by extension recurses, so both a.txt and sub/b.TXT go while c.log stays.
		VDirOp.deleteDirByExt(dest, "TXT");
		assertFalse(new File(dest, "a.txt").exists());
		assertFalse(new File(dest, "sub/b.TXT").exists());
		assertTrue(new File(dest, "sub/c.log").exists());
		VDirOp.deleteDir(dest, true);
		assertFalse(dest.exists());
		// copyFile throws when the source is a directory but returns false when the source is
		// missing.
		try {
			VFileOp.copyFile(src, new File(tmp.getRoot(), "x"));
			fail();
		} catch (Exception e) {
			assertEquals("本函数不能对目录进行拷贝", e.getMessage());
		}
		assertFalse(VFileOp.copyFile(new File(src, "none"), new File(tmp.getRoot(), "x")));
	}

	@Test
	public void savesAppendsAndReadsTextInCharset() throws Exception {
		File f = new File(tmp.getRoot(), "t.txt");
		VTxtFile.saveToFile(f, "第一行\n", GBK);
		VTxtFile.appendToFile(f, "第二行", GBK);
		// GBK takes two bytes per Chinese character: 3 characters plus a newline is 7 bytes, and 3
		// more characters make 13.
		assertEquals(13, f.length());
		assertArrayEquals(new String[] { "第一行", "第二行" }, VTxtFile.readFileLines(f, GBK));
		// readFromFile ends every line with the platform separator, including the last line, which
		// had no newline.
		String sep = System.getProperty("line.separator");
		assertEquals("第一行" + sep + "第二行" + sep, VTxtFile.readFromFile(f, GBK));
		try {
			VTxtFile.readFileLines(new File(tmp.getRoot(), "none.txt"), GBK);
			fail();
		} catch (Exception e) {
			assertEquals("none.txt不存在或不是具体文件", e.getMessage());
		}
	}
}
