/*
 * Writes one two-column sheet through the HSSF (.xls) writer and the XML spreadsheet writer behind
 * IExcelWriteOp. It then checks the .xls result with VExcelReadOpHSSF and the XML result with a
 * DOM parser. fill sets the call order createSheet, writeTitle, write, save, and writing before
 * createSheet throws.
 */
package ToolsApi.zxy.com.util.file.excel;

import static org.junit.Assert.*;

import ToolsApi.zxy.com.util.file.excel.read.VExcelReadOpHSSF;
import ToolsApi.zxy.com.util.file.excel.write.IExcelWriteOp;
import ToolsApi.zxy.com.util.file.excel.write.VExcelWriteOpHSSF;
import ToolsApi.zxy.com.util.file.excel.write.VExcelWriteOpXml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class ExcelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The data includes surrounding spaces and XML-special characters, to check that values are
	 * kept as written and escaped in XML.
	 */
	private static void fill(IExcelWriteOp w) throws Exception {
		w.createSheet("清单");
		w.writeTitle(new String[] { "名称", "数量" });
		w.write(new String[][] { { " 甲 ", "1" }, { "<b>&'\"", "2" } });
		w.save();
	}

	@Test
	public void writesAndReadsXls() throws Exception {
		File f = new File(tmp.getRoot(), "a.xls");
		fill(new VExcelWriteOpHSSF(f));
		VExcelReadOpHSSF r = new VExcelReadOpHSSF();
		r.read(f, 0);
		// A title and two data rows give 3 rows; cells are addressed by row and then column, and a
		// row past the end reads as an empty string.
		assertEquals(3, r.getRowCount());
		assertEquals(2, r.getColCount());
		assertEquals(" 甲 ", r.getCell(1, 0));
		assertEquals("<b>&'\"", r.getCell(2, 0));
		assertEquals("", r.getCell(3, 0));
		// A matching row returns ""; a mismatch names the 1-based row and column; a row past the
		// data returns a message starting with 数据不足.
		assertEquals("", r.verifyOneRow(0, new String[] { "名称", "数量" }));
		assertEquals("excel文件中第1行,第2列内容必须为[个数]", r.verifyOneRow(0, new String[] { "名称", "个数" }));
		assertTrue(r.verifyOneRow(5, new String[0]).startsWith("数据不足"));

		r = new VExcelReadOpHSSF();
		// Trimming strips the spaces, one column is read, and the third read argument limits the
		// rows to 2.
		r.setTrim(true);
		r.setReadColCount(1);
		r.read(f, 0, 2);
		assertEquals(2, r.getRowCount());
		assertEquals(1, r.getColCount());
		assertEquals("甲", r.getCell(1, 0));
	}

	@Test
	public void rowsOverTheLimitGoToASecondSheet() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		VExcelWriteOpHSSF w = new VExcelWriteOpHSSF(os);
		// With 2 rows per sheet, the title and the first data row fill sheet 0, so sheet 1 holds
		// only the second data row, with no repeated title.
		w.setMaxRowInSheet(2);
		fill(w);
		File f = tmp.newFile("b.xls");
		java.nio.file.Files.write(f.toPath(), os.toByteArray());
		VExcelReadOpHSSF r = new VExcelReadOpHSSF();
		r.read(f, 1);
		assertEquals(1, r.getRowCount());
		assertEquals("<b>&'\"", r.getCell(0, 0));
	}

	@Test
	public void xmlWorkbookIsWellFormed() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		fill(new VExcelWriteOpXml(os));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(os.toByteArray()));
		// The Data elements are two titles and then two per row, so index 4 is the second row's
		// first cell; the parse succeeds only if &, < and the quotes were escaped.
		assertEquals("<b>&'\"", doc.getElementsByTagName("Data").item(4).getTextContent());
		assertEquals(3, doc.getElementsByTagName("Row").getLength());
		File f = new File(tmp.getRoot(), "c.xml");
		fill(new VExcelWriteOpXml(f));
		// Writing to a file gives the same byte count as writing to a stream.
		assertEquals(os.size(), f.length());
	}

	@Test
	public void writingBeforeCreateSheetThrows() throws Exception {
		IExcelWriteOp[] ops = { new VExcelWriteOpHSSF(new ByteArrayOutputStream()), new VExcelWriteOpXml(new ByteArrayOutputStream()) };
		for (IExcelWriteOp w : ops) {
			try {
				w.write(new String[] { "a" });
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("createSheet"));
			}
		}
	}
}
