/*
 * Checks the XML config reader that VXmlBuilder builds from a GBK file, from an XML string and
 * from a JDOM Element, and also checks VProperties file loading. Path lookups ignore case in tag
 * and attribute names. A handle for a child node can step to its same-tag siblings and back up to
 * its parent. A missing node gives null, an empty default or an exception that names the path. The
 * TemporaryFolder rule holds each test's files.
 */
package ToolsApi.zxy.com.config.XML;

import static org.junit.Assert.*;

import ToolsApi.zxy.com.config.properties.VProperties;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Properties;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared fixture with three jdbc siblings: the second uses differently cased attribute and
	 * child names, and the third is empty. The empty Empty element lets getValueNotNil fail.
	 */
	private static final String XML = "<Config><database><jdbc name='a'><URL>u1</URL></jdbc>"
			+ "<jdbc Name='b'><url>u2</url></jdbc><jdbc name='c'/></database><Empty/></Config>";

	@Test
	public void readsFileInGivenCharset() throws Exception {
		File f = tmp.newFile("c.xml");
		// Writes GBK bytes, so the Chinese tag, attribute and text only read back as expected when
		// the handle decodes with the charset passed in.
		Files.write(f.toPath(), "<root><名称 类型='甲'>值</名称></root>".getBytes("GBK"));
		VXmlHandler h = new VXmlBuilder().getHandle(f, Charset.forName("GBK"));
		assertEquals("值", h.getValue("root/名称"));
		assertEquals("甲", h.getAttrValue("root/名称", "类型"));
	}

	@Test
	public void pathsAreCaseInsensitiveAndBrothersAreWalked() throws Exception {
		VXmlHandler h = new VXmlBuilder().getHandle(XML);
		assertEquals("u1", h.getValue("config/DATABASE/jdbc/url"));
		assertEquals("a", h.getAttrValue("config/database/jdbc", "NAME"));
		// Starts from the first jdbc (name a), and stepping to the next same-tag sibling lands on
		// the one named b.
		VXmlHandler b = h.getSonHandler("config/database/jdbc").getSameTagBrotherNext();
		// An empty path reads the attribute of the handle's own element.
		assertEquals("b", b.getAttrValue("", "name"));
		assertEquals("u2", b.getValue("url"));
		// The debug path keeps the stored case of the upper tags and marks this node as the second
		// jdbc with (2).
		assertEquals("Config/database/jdbc(2)", b.getTagPathForDebug());
		assertEquals("a", b.getSameTagBrotherPre().getAttrValue("", "name"));
		assertEquals("c", b.getSameTagBrotherNext().getAttrValue("", "name"));
		assertNull(b.getSameTagBrotherNext().getSameTagBrotherNext());
		assertEquals("database", b.getParentHandler().getTagName());
	}

	@Test
	public void missingPathsGiveNullOrThrow() throws Exception {
		VXmlHandler h = new VXmlBuilder().getHandle(XML);
		assertNull(h.getValue("config/none/x"));
		assertNull(h.getAttrValue("config/database/jdbc", "none"));
		assertNull(h.getSonHandler("config/none"));
		assertEquals("", h.getValueByDefaultEmpty("config/none"));
		try {
			h.getValueNotNil("config/Empty");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("config/Empty"));
		}
		try {
			// A missing file with a null charset must fail with the builder's fixed argument-error
			// message.
			new VXmlBuilder().getHandle(new File(tmp.getRoot(), "none.xml"), null);
			fail();
		} catch (Exception e) {
			assertEquals("xml文件构造参数异常", e.getMessage());
		}
	}

	@Test
	public void readsJdomElement() throws Exception {
		Element root = new Element("root");
		root.addContent(new Element("a").setAttribute("k", "v").setText("t"));
		root.addContent(new Element("a").setText("t2"));
		VXmlHandler h = new VXmlBuilder().getHandle(root);
		assertEquals("t", h.getValue("root/a"));
		assertEquals("v", h.getAttrValue("root/a", "k"));
		assertEquals("t2", h.getSonHandler("root/a").getSameTagBrotherNext().getValue(""));
	}

	@Test
	public void loadsProperties() throws Exception {
		File f = tmp.newFile("a.properties");
		// Writes two ASCII entries. Loading a missing file must fail with a message that contains
		// the does-not-exist text.
		Files.write(f.toPath(), "host=127.0.0.1\nport=21\n".getBytes("ISO-8859-1"));
		Properties p = VProperties.load(f);
		assertEquals("127.0.0.1", p.getProperty("host"));
		assertEquals("21", p.getProperty("port"));
		try {
			VProperties.load(new File(tmp.getRoot(), "none.properties"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("不存在"));
		}
	}
}
