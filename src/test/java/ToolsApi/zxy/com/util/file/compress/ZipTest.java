/*
 * Round-trips a small tree through VAntZip and VAntUnzip, which are built on Ant's zip classes,
 * and checks that the bytes, the Chinese names and the empty folders survive. Zip-side and
 * unzip-side filters drop entries. An empty-folder flag can leave folders out. An entry whose path
 * climbs above the target must not be written. The @Before method rebuilds the source tree for
 * each test.
 */
package ToolsApi.zxy.com.util.file.compress;

import static org.junit.Assert.*;

import ToolsApi.zxy.com.util.file.compress.unzip.VAntUnzip;
import ToolsApi.zxy.com.util.file.compress.zip.VAntZip;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File src;
	private File zip;
	private File out;

	@Before
	public void tree() throws Exception {
		src = tmp.newFolder("src");
		new File(src, "sub").mkdirs();
		new File(src, "empty").mkdirs();
		// Bytes 0 and 255 check that binary content is copied unchanged.
		Files.write(new File(src, "a.bin").toPath(), new byte[] { 0, 1, 2, (byte) 255 });
		Files.write(new File(src, "sub/中文.txt").toPath(), "内容".getBytes("UTF-8"));
		Files.write(new File(src, "sub/skip.log").toPath(), "x".getBytes());
		// The z folder is not created here, so zipFile must create it; only the hand-built archive
		// test makes it itself.
		zip = new File(tmp.getRoot(), "z/a.zip");
		out = new File(tmp.getRoot(), "out");
	}

	private byte[] read(File dir, String name) throws Exception {
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	@Test
	public void zipsAndUnzipsTheSameTree() throws Exception {
		VAntZip z = new VAntZip();
		z.setDebug(true);
		// Both calls return true on success, and unzip creates the out folder.
		assertTrue(z.zipFile(src, zip));
		assertTrue(new VAntUnzip().unzip(zip, out.getPath()));
		assertArrayEquals(read(src, "a.bin"), read(out, "a.bin"));
		assertArrayEquals(read(src, "sub/中文.txt"), read(out, "sub/中文.txt"));
		assertTrue(new File(out, "empty").isDirectory());
	}

	@Test
	public void filtersAndEmptyFolderFlagLeaveOut() throws Exception {
		VAntZip z = new VAntZip();
		// With the flag off, empty folders are left out of the archive; a filter returning false
		// leaves a file out.
		z.setOperaterEmptyDirFlag(false);
		z.setFilter(new VAntZip.Filter() {
			@Override
			protected boolean filterFile(String parentPath, File file) {
				return !file.getName().endsWith(".log");
			}
		});
		z.zipFile(src, zip);
		VAntUnzip u = new VAntUnzip();
		// a.bin is dropped while unzipping, whereas skip.log and the empty folder were already
		// left out while zipping.
		u.setFilter(new VAntUnzip.Filter() {
			@Override
			protected boolean filterFile(String parentPath, String fileName) {
				return !fileName.equals("a.bin");
			}

			@Override
			protected boolean filterDir(String parentPath) {
				return true;
			}
		});
		u.unzip(zip, out.getPath());
		assertTrue(new File(out, "sub/中文.txt").exists());
		assertFalse(new File(out, "sub/skip.log").exists());
		assertFalse(new File(out, "a.bin").exists());
		assertFalse(new File(out, "empty").exists());
	}

	@Test
	public void entryClimbingOutIsNotWritten() throws Exception {
		zip.getParentFile().mkdirs();
		ZipOutputStream os = new ZipOutputStream(new FileOutputStream(zip));
		// "../evil.txt" would resolve outside out. It must not be written, while the valid entry
		// after it still is.
		os.putNextEntry(new ZipEntry("../evil.txt"));
		os.write(1);
		os.putNextEntry(new ZipEntry("ok.txt"));
		os.write(2);
		os.close();
		new VAntUnzip().unzip(zip, out.getPath());
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertTrue(new File(out, "ok.txt").exists());
	}

	@Test
	public void missingSourceGivesFalse() throws Exception {
		// A missing source yields false rather than an exception.
		assertFalse(new VAntZip().zipFile(new File(src, "none"), zip));
		assertFalse(new VAntUnzip().unzip(new File(src, "none.zip"), out.getPath()));
	}
}
