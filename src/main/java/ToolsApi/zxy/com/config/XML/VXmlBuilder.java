package ToolsApi.zxy.com.config.XML;

import java.io.File;
import java.nio.charset.Charset;

import org.jdom.Element;

public final class VXmlBuilder {
	/* xml文件工具类：
	 * 		文件、字符串形式：通过 SAX 解析
	 * 		JDom Element 形式：通过 JDom 封装解析
	 * 		统一转换为 VXmlHandler 进行操作
	 */
	
	public VXmlBuilder(){
		
	}
	
	public VXmlHandler getHandle( File h_xml_file,Charset charset ) throws Exception
	{/*
	  	功能：将XML 文件转化为处理VXmlHandler 对象，以便实现XML文件核心内容解析处理
	  	后置条件：
	  		h_xml_file  -- 不可以为null，必须为已存在的文件，否则抛出异常;
	  		charset     -- 为null时由解析器自行识别编码;
	  		return VXmlHandler --- 可以解析XML结果
	*/
		if( h_xml_file==null || h_xml_file.exists()==false || h_xml_file.isFile()==false)
			throw new Exception("xml文件构造参数异常");
		
		_XmlNode  xmlnodes = _Builder_SAX.parse(h_xml_file, charset);
		return  new VXmlHandler(xmlnodes);
	}
	
	public VXmlHandler getHandle(String xmlConfigString) throws Exception{
		if(xmlConfigString==null) throw new Exception("xml构造参数异常");
		_XmlNode  xmlnodes = _Builder_SAX.parse(xmlConfigString);
		return  new VXmlHandler(xmlnodes);
	}

	public VXmlHandler getHandle( Element element) throws Exception{
		if( element ==null ) throw new Exception("xml构造参数异常");
		_XmlNode  xmlnodes = new _Builder_JDom().parse(element);
		return  new VXmlHandler(xmlnodes);
	}
}
