/*
 * Builds a _XmlNode tree from an XML file or string with SAX. Each static parse creates a fresh
 * InnerSaxParser. Its callbacks add a node under the current node at each start tag and step back
 * to the parent at each end tag. The returned root is an unnamed synthetic node whose single child
 * is the document element. External general and parameter entities are turned off on the factory
 * before parsing.
 */
package ToolsApi.zxy.com.config.XML;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class _Builder_SAX{
	/* 优化工具类：包外开放需慎重
	 *	实现XML InputStream、FILE形式 定制的xml 文件解析
	 */
	private static class InnerSaxParser extends DefaultHandler {
		/* XML 文件内容解析类
		 */
		private StringBuffer textBuf = new StringBuffer();
		private _XmlNode rootnode = null;
		private _XmlNode currentnode =null;
		/**
		 * True from a start tag until the next start or end tag, so text is kept only for
		 * innermost elements. For <a>x<b>y</b>z</a>, b gets "y", while a never gets a value set,
		 * so x and z are dropped. An empty <c/> gets "".
		 */
		boolean isEnter=false;
		public InnerSaxParser(){
			rootnode = new _XmlNode("",null);
			currentnode =rootnode;
		}
		
		private _XmlAttribute[] pri_copyAttributs(Attributes atts){
			// An element with no attributes gets null rather than an empty array.
			if( atts.getLength() ==0 ) return null;

			_XmlAttribute[] retAttr = new _XmlAttribute[atts.getLength()];
			for(int i=0;i<atts.getLength();i++){
				// Uses the qualified raw name, so a prefixed attribute keeps its prefix.
				_XmlAttribute obj= new _XmlAttribute(atts.getQName(i),atts.getValue(i));
				retAttr[i]= obj;
			}
			return retAttr;
		}
		
		@Override
		public void startDocument() {
		}
		
		@Override
		public void startElement(String namespaceUri, String localName,String rawName, Attributes atts) { 
			_XmlNode node = new _XmlNode(rawName, pri_copyAttributs(atts));
			currentnode.addSon(node);
			currentnode = node;
			textBuf = new StringBuffer();
			isEnter = true;
		}

		@Override
		public void endElement(String namespaceUri, String localName, String rawName) throws SAXException {
			if(isEnter) {
				currentnode.setValue( textBuf.toString());
			}
			currentnode = currentnode.getParent();
			isEnter =false;
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if(isEnter==false) return ;//内存提升性能
			
			textBuf.append(ch, start, length);
		}

		public _XmlNode parse(File h_xmlFile,Charset charset) throws SAXException, ParserConfigurationException, IOException{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();

			// Without a charset, the parser reads the file itself and detects the encoding from
			// the bytes and the XML declaration. With a charset, a Reader decodes the bytes in
			// that charset instead.
			if(charset==null) {
				saxParser.parse(h_xmlFile, this);
				return rootnode;
			}
			
			Reader reader =null;
			try {
				reader = new InputStreamReader(new FileInputStream(h_xmlFile), charset.name());
				InputSource is = new InputSource(reader);
				saxParser.parse(is, this);
			} finally{
				// The reader is closed even when parsing throws.
				VClose.close(reader);
			}
			return rootnode;
		}

		public _XmlNode parse(String xml_config) throws SAXException, ParserConfigurationException, IOException {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			InputSource s= new InputSource(new StringReader(xml_config));
			saxParser.parse(s,this);
			return rootnode;
		}
	}
	

	public static _XmlNode parse(File file,Charset charset) throws SAXException, ParserConfigurationException, IOException
	{
		// Uses a new parser for each call because the handler keeps its tree and cursor in fields.
		InnerSaxParser obj = new InnerSaxParser ();
		return obj.parse(file,charset);
	}

	public static _XmlNode parse(String xmlConfigString) throws SAXException, ParserConfigurationException, IOException{
		InnerSaxParser obj = new InnerSaxParser ();
		return obj.parse(xmlConfigString);
	}
}
