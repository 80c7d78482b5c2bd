/*
 * Turns XML into an _XmlNode tree. Input can be a file, with an optional charset, a string, or an
 * already built JDOM element. File and string input are parsed by JDOM's SAXBuilder with external
 * entities turned off, and then go through the element path. That path walks the JDOM elements
 * depth first, copying tag names, namespace declarations, attributes and leaf text. All of it
 * hangs under an unnamed holder node, and the caller gets that holder back.
 */
package ToolsApi.zxy.com.config.XML;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

final class _Builder_JDom {
	
	private static class InnerJDomParser {
		/**
		 * The holder has an empty tag and level 0, so getTagPath leaves it out, and the parsed
		 * root element becomes its only son.
		 */
		private final _XmlNode rootnode = new _XmlNode("",null);
		
		public InnerJDomParser(){
			
		}
		
		/**
		 * Order is the element's own namespace first, added every time, then extra namespace
		 * declarations, then plain attributes by qualified name. For example, <a:x xmlns:a="u"
		 * k="v"> gives xmlns:a=u and then k=v.
		 */
		private _XmlAttribute[] copyAttributs(Element element){
			ArrayList<_XmlAttribute> list = new ArrayList<_XmlAttribute>();
			_XmlAttribute attr =null;

			if(element.getNamespacePrefix().length()>0)	{
				attr = new _XmlAttribute("xmlns:"+element.getNamespacePrefix(),element.getNamespaceURI());
			}else{
				attr = new _XmlAttribute("xmlns",element.getNamespaceURI());
			}
			list.add(attr);
			
			List<?> nsList = element.getAdditionalNamespaces();
			for(int i=0;i<nsList.size();i++) {
				Namespace ns =(Namespace)nsList.get(i); 
				if(ns.getPrefix().length()>0) {
					attr = new _XmlAttribute("xmlns:"+ns.getPrefix(),ns.getURI());
				}else{
					attr = new _XmlAttribute("xmlns",ns.getURI());
				}
				list.add(attr);
			}

			List<?> attrList=element.getAttributes();
			Iterator<?>  ito  = attrList.iterator();

			while(ito.hasNext()) {
				Attribute child = (Attribute)ito.next();
				_XmlAttribute obj = new _XmlAttribute(child.getQualifiedName(),child.getValue());
				list.add(obj);
			}
			
			_XmlAttribute[] retArr=list.toArray(new _XmlAttribute[0]);
			list.clear();
			list = null;
			return retArr;
		}

		/**
		 * The node is attached before recursing, so addSon sets depth and same-tag position in
		 * document order.
		 */
		private void set (Element element,_XmlNode parent ) {
			boolean hasChild = false;

			_XmlNode curNode = new _XmlNode(element.getQualifiedName(),copyAttributs(element));
			parent.addSon(curNode);	
			
			List<?> list= element.getChildren();
			Iterator<?>  iter  = list.iterator();
			while(iter.hasNext()) {
				hasChild=true;

				Element child = (Element)iter.next();
				set(child,curNode);				
			}
			// An element with child elements keeps an empty value, so text mixed in among child
			// elements is dropped.
			String value = hasChild?"":element.getText();
			curNode.setValue(value);
		}	
		
		/**
		 * Returns the holder, not the root element's node. A second call on the same instance
		 * would add a second son to the same holder.
		 */
		public _XmlNode parse (Element root) {
			set(root,rootnode);
			return rootnode;
		}
	}
	
	
	/**
	 * A fresh inner parser for each call keeps holders from being shared between documents.
	 */
	public _XmlNode parse (Element root) {
		return new InnerJDomParser().parse(root);
	}

	public _XmlNode parse(File file,String charset) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// 不解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = null;

		// A null or blank charset leaves it to the parser to detect the encoding from the raw
		// bytes. Otherwise the bytes are decoded with the trimmed charset name, and an unknown
		// name makes InputStreamReader throw.
		if(charset==null || charset.trim().length()==0) {
			try (FileInputStream in = new FileInputStream(file)) {
				document = builder.build(in);
			}
		}else {
			Reader reader =null;
			FileInputStream in = null;
			try{
				in = new FileInputStream(file);
				reader = new InputStreamReader(in,charset.trim());  
				InputSource is = new InputSource(reader);
				document = builder.build(is);
			}finally{
				// The reader is closed before the stream, and both are closed even when build
				// throws.
				VClose.close(reader);
				VClose.close(in);
			}
		}
		
		Element  root= document.getRootElement();
		return parse(root);
	}

	/**
	 * A null xmlDoc makes the StringReader constructor throw before any parsing.
	 */
	public _XmlNode parse(String xmlDoc) throws Exception {
		 StringReader xmlString = new StringReader(xmlDoc);  
		 InputSource source = new InputSource(xmlString);  
		 SAXBuilder saxb = new SAXBuilder();  
		 // 不解析外部实体
		 saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		 saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 Document doc = saxb.build(source); 
		 Element root = doc.getRootElement();
		 return parse(root);
	}
}
