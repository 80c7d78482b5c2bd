/*
 * Builds a SOAP-style XML document in memory by path, creating missing elements on the way, then
 * serialises it with a GBK declaration. Colons in element and attribute names are first replaced
 * with "____", so plain prefixed names like soap:Body can be used without declaring JDOM
 * namespaces. getXmlString turns them back into colons in the text it returns. addNode and addAttr
 * both escape the path, resolve or create it through pri_createPathWhenNotExist, and then write to
 * the element found.
 */
package ToolsApi.zxy.com.config.XML.u5176u5b83u4e34u65f6;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/** 不封装的多极Xml文档创建工具。支持设置节点及多个属性。
 * */
class Xmlu4e0du5c01u88c5u521bu5efa {
    /**
     * Escaped in the constructor into the literal name soap____Envelope for the root element.
     */
    private String rootNodeName="soap:Envelope";//默认为soap头
    private String encoding = "GBK";//默认字符集为gbk
    private Element root = null;//全局根element
    private void log(String s){System.out.println(s); }
    public Xmlu4e0du5c01u88c5u521bu5efa(){
        //新建根元素，名称中的名字空间识别字符先转义
        String _rootname = pri_changeXmlNameSpaceChars(this.rootNodeName);//名字空间识别字符转义
        root = new Element( _rootname );//单根元素
    }
    
    /***
     * 通过index获取第index个节点，不足则补足
     * @param parent 父节点
     * @param sons 父节点的第层子节点集合
     * @param index 要取第几个，不足自动创建补
     * @param name 要创建的节点若不存在的name
     * @return 返回第index个，已经自动创建
     */
    private Element pri_createChildByIndex(Element parent ,ArrayList<Element> sons,int index,String name){
        // A missing index (-1 from the path parser) becomes 1, so an unindexed segment reuses the
        // first match or creates it. For example, with one existing match and index 2, one new
        // element is appended and sons.get(1) is returned.
        if (index<=0) index = 1;
        for (int i = sons.size(); i < index; i++) {//不够则补足
            Element obj = new Element(name);
            parent.addContent(obj);//add
            sons.add(obj);
        }
        return sons.get(index-1);//返回需要的第n个节点。
    }
    
    /**
     * 当节点不存在时创建。
     * 路径必须是xpath路径
     * @param tagnames xpath路径，节点名称。节点名称起始于根元素，路径类似：soap:Body/soap:Fault/faultcode
    *  @return 返回最后一个节点
     * @throws Exception 
     */
    private Element pri_createPathWhenNotExist(String tagnames)throws Exception{
    	// An empty path writes to the root itself, which is how a namespace attribute can be put
    	// on the envelope.
    	if (tagnames == null || tagnames.trim().length()==0) {//如果不输入表达式，返回本节点
            return root;
        }
        ArrayList<String> pathList = new ArrayList<String>();
        String[] arr = tagnames.split("/");
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].trim().length() > 0) {
                pathList.add(arr[i].trim());
            }
        }

        Element midElement = root;
        for (int i = 0; i < pathList.size();i++ ){
            String nodeName = "";
            int i_witchOne = -1;
            String _nodeFullName = pathList.get(i);
            int pos1 = _nodeFullName.indexOf('[');
            int pos2 = _nodeFullName.indexOf(']');
            if (pos1 < 0) {
                nodeName = _nodeFullName;
            } else {
                nodeName = _nodeFullName.substring(0, pos1);
                String si = _nodeFullName.substring(pos1 + 1, pos2);
                log( "查找第 " + si+"个"+nodeName );
                try{
                    i_witchOne = Integer.parseInt( si );
                    // Unlike the reader, index 0 or a non-numeric index is rejected here with the
                    // segment text in the message.
                    if (i_witchOne<=0) throw new Exception("子标非法");
                }catch(Exception e){
                    throw new Exception("节点["+_nodeFullName+"分析异常:"+e.getMessage());
                }
            }
            ArrayList<Element> sons = new ArrayList<Element>();
            Iterator<?> ito = null;
            // Both callers escape colons before calling, so names here never contain ':' and
            // children are matched by their escaped names.
            if (nodeName.indexOf(':')<0){//不包含名字空间，采用原生调用
                ito=midElement.getChildren(nodeName).iterator();
            }else {
                ito=midElement.getChildren().iterator();
            }
            while (ito.hasNext()){
                Element obj = (Element)ito.next();
                if (obj.getQualifiedName().equals(nodeName)){//因为有名字空间，需要过滤
                    sons.add(obj);
                }
            }
            midElement = pri_createChildByIndex(midElement,sons,i_witchOne,nodeName);//取指定的第n个，不够则补节点
        }
		return midElement;
    }

    /***
     *
     * @param nodepath 添加节点的路径
     * @param value 节点值
     * @throws Exception 路径中的下标非法时，会报异常
     */
    public void addNode(String nodepath,String value)throws Exception {
    	// addContent appends text, so calling this twice on the same path leaves both values
    	// joined in one element.
    	nodepath = pri_changeXmlNameSpaceChars(nodepath);		
    	Element obj = pri_createPathWhenNotExist(nodepath);
		obj.addContent(value);
    }
    /***
     *
     * @param nodepath 添加属性的路径
     * @param attrName 属性名称
     * @param value 属性值
     * @throws Exception 路径中的下标非法时，会报异常
     */
    public void addAttr(String nodepath,String attrName,String value)throws Exception {
    	nodepath=pri_changeXmlNameSpaceChars(nodepath);//节点路径名称转义 
    	attrName = pri_changeXmlNameSpaceChars(attrName);//属性名称做转移 "soap:sss"
    	Element obj = pri_createPathWhenNotExist(nodepath);//找到指定的属性的父节点
    	obj.setAttribute(attrName, value);
    }
    /***
     * 将字符串中 冒号":"替换成"____"
     */
    private String pri_changeXmlNameSpaceChars(String s){
    	if (s==null){
    		return "";
    	}else if (s.indexOf(':')>=0){
    		// replaceAll takes a regex, but ":" has no special meaning there, so every colon is
    		// replaced literally.
    		return s.replaceAll(":","____");
    	}else {
    		return s;
    	}
    }
    
    /**输出xml字符串。会自动添加xml头 document:<?xml version="1.0" encoding="GBK"?>*/
    public  String getXmlString(){
    	// Wraps the shared root in a new Document on each call.
    	Document doc = new Document(root);//输出Document文档
        XMLOutputter out = new XMLOutputter();   
        out.setFormat(Format.getCompactFormat().setEncoding(this.encoding));//紧凑格式并设置编码
        String xmlStr = out.outputString(doc);  //输出字符串        
        // Restores the escaped colons. Any "____" written in names, values or attributes also
        // comes out as ':'.
        return xmlStr.replaceAll("____", ":");
    }
}
