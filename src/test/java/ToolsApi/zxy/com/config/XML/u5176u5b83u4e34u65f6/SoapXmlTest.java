/*
 * Round-trips a SOAP-style document. Xmlu4e0du5c01u88c5u521bu5efa adds nodes and attributes along
 * slash paths that use prefixed names and 1-based [n] indexes, and Xmlu4e0du5c01u88c5Read reads
 * values back by the same paths. A null attribute name reads the element text, and "[COUNT]"
 * returns, as a string, how many elements of that name exist. The last test captures System.out to
 * check what the two demo mains print.
 */
package ToolsApi.zxy.com.config.XML.u5176u5b83u4e34u65f6;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SoapXmlTest {

	@Test
	public void builtDocumentIsReadBackByPath() throws Exception {
		Xmlu4e0du5c01u88c5u521bu5efa b = new Xmlu4e0du5c01u88c5u521bu5efa();
		b.addAttr("", "xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
		b.addAttr("soap:Body/in:business", "xmlns:in", "urn:in");
		b.addAttr("soap:Body/in:business/para[2]", "pwd", "p2");
		b.addNode("soap:Body/in:business/para", "v1");
		// row[3] is written first, yet three row elements exist, as the [COUNT] check shows, and
		// row[1] gets no in:name.
		b.addAttr("soap:Body/in:business/list/row[3]", "in:name", "r3");
		b.addAttr("soap:Body/in:business/list/row[2]", "in:name", "r2");

		Xmlu4e0du5c01u88c5Read r = new Xmlu4e0du5c01u88c5Read(b.getXmlString());
		assertEquals("v1", r.getValue("soap:Body/in:business/para", null));
		assertEquals("p2", r.getValue("soap:Body/in:business/para", "pwd"));
		assertEquals("3", r.getValue("soap:Body/in:business/list/row", "[COUNT]"));
		assertEquals("r2", r.getValue("soap:Body/in:business/list/row[2]", "in:name"));
		assertNull(r.getValue("soap:Body/in:business/list/row[1]", "in:name"));
		assertNull(r.getValue("soap:Body/in:business/list/row[4]", null));
		assertEquals("0", r.getValue("soap:Body/none", "[COUNT]"));
	}

	@Test
	public void badIndexOrRootThrows() throws Exception {
		try {
			// Index 0 is rejected, and the message echoes the bad path segment.
			new Xmlu4e0du5c01u88c5u521bu5efa().addNode("a[0]", "x");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("a[0]"));
		}
		try {
			// The reader rejects a document whose root does not match its configured root.
			new Xmlu4e0du5c01u88c5Read("<Envelope/>");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("与配置不符"));
		}
	}

	@Test
	public void demosBuildAndReadInputXml() throws Exception {
		// Swaps System.out for a UTF-8 buffer and restores it in finally, so later tests print
		// normally even if a demo throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			test_Xmlu521bu5efau6d4bu8bd5.main(null);
			test_Xmlu8bfbu6d4bu8bd5.main(null);
		} finally {
			System.setOut(old);
		}
		String s = out.toString("UTF-8");
		assertTrue(s, s.contains("<para pwd=\"triger\" /></in:system>"));
		assertTrue(s, s.contains("para*pwd==========triger"));
		assertTrue(s, s.contains("para*filename==========上报数据.txt"));
		assertTrue(s, s.contains("row*[COUNT]==========2"));
		assertTrue(s, s.contains("row[1]*in:aac003==========张三"));
	}
}
