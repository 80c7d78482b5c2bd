/*
 * Parses a SOAP-style XML string and reads text, attribute values or element counts from it by
 * slash-separated paths such as soap:Body/soap:Fault/faultcode. The constructor parses the text
 * with external general entities, external parameter entities and the external DTD turned off. It
 * accepts the document only if its root's qualified name is exactly soap:Envelope, and stores that
 * root. getValue passes the path to pri_getChildElements, which walks down from the root one
 * segment at a time. It then picks text, an attribute or a count from the elements it gets back.
 */
package ToolsApi.zxy.com.config.XML.u5176u5b83u4e34u65f6;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

class Xmlu4e0du5c01u88c5Read {
    /**
     * Compared against the root's qualified name, so the prefix must match too; a root named
     * env:Envelope is rejected even in the SOAP namespace.
     */
    private String rootNodeName="soap:Envelope";
    private Element root = null;
    private void log(String s){System.out.println(s); }

    public Xmlu4e0du5c01u88c5Read(String xmls)throws Exception{
        try {
            StringReader xmlString = new StringReader(xmls);
            InputSource source = new InputSource(xmlString);
            SAXBuilder saxb = new SAXBuilder();
            //不加载外部实体及外部DTD
            saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = saxb.build(source);
            Element _root = doc.getRootElement();
            if (!_root.getQualifiedName().equals( rootNodeName)){
                throw new Exception("根路径["+_root.getName()+"]与配置不符");
            }
            root=_root;
        } catch (Exception e) {
            // Parse errors and the root mismatch above both come out as a new Exception whose
            // message is the original message with this prefix.
            throw new Exception("组件初始化异常:"+e.getMessage());
        }
    }
    /**根据xpath格式获取对应的元素*/
    private Element[] pri_getChildElements(String tagnames)throws Exception{
        Element p_element = root;
        if (tagnames == null || tagnames.trim().length()==0) {//如果不输入表达式，返回本节点
            return new Element[] { p_element };
        }
        ArrayList<String> pathList = new ArrayList<String>();
        // Empty segments are dropped, so "/a//b/" becomes [a, b] and leading, trailing or doubled
        // slashes are ignored.
        String[] arr = tagnames.split("/");
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].trim().length() > 0) {
                pathList.add(arr[i].trim());
            }
        }

        Element midElement = p_element;
        for (int i = 0; i < pathList.size();i++ ){
            String nodeName = "";
            int i_witchOne = -1;
            String _nodeFullName = pathList.get(i);
            // An index is the text between the first '[' and the first ']' and is 1-based:
            // "row[2]" gives nodeName "row" and i_witchOne 2; without brackets i_witchOne stays
            // -1.
            int pos1 = _nodeFullName.indexOf('[');
            int pos2 = _nodeFullName.indexOf(']');
            if (pos1 < 0) {
                nodeName = _nodeFullName;
            } else {
                nodeName = _nodeFullName.substring(0, pos1);
                String si = _nodeFullName.substring(pos1 + 1, pos2);
                log( "查找第 " + si+"个"+nodeName );
                i_witchOne = Integer.parseInt( si );
            }
            ArrayList<Element> sons = new ArrayList<Element>();
            Iterator<?> ito = null;
            // getChildren(name) matches only children with that local name and no namespace, while
            // prefixed names such as in:system need every child scanned. The qualifiedName filter
            // below then keeps exact "prefix:local" matches in both cases.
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

            if (sons.size() == 0) {
                log("未找到 " + nodeName );
                return null;
            }
            // On the last segment, a path with no index returns every match; with an index it
            // returns only that one, or null if there are too few.
            if (i == pathList.size()-1){//是最后一个
                if (i_witchOne<0){//如果未指定找第几个，
                    return sons.toArray(new Element[0]);
                } else{//指定了找第几个，则所有节点只返回一个
                    if (sons.size() >= i_witchOne){
                        midElement = sons.get(i_witchOne  - 1);
                        return new Element[] { midElement };
                    }else {
                        log( "未找到第"+i_witchOne+"个"+nodeName);
                        return null;
                    }
                }
            }else {
                // On an intermediate segment with no index the walk continues from the first
                // match, so "a/b" with two a elements looks only under the first a.
                if (i_witchOne<0){
                    if (sons.size() > 1) {
                        log( "警告：" + nodeName + "不唯一，自动取第一个");
                    }
                    midElement = sons.get(0);
                }else {
                    if (sons.size() < i_witchOne) {
                        log( "未找到第" + i_witchOne + "个"+nodeName );
                        return null;
                    } else {
                        midElement = sons.get(i_witchOne  - 1);
                    }
                }
                continue;
            }
        }
        // Reached only when the path was non-blank but had no non-empty segments, such as "/".
        return null;
    }

    /**获取节点值或属性值，节点或属性不存在时返回NULL*/
    public String getValue(String nodepath,String attrname) throws Exception{
        Element[] tarElements = pri_getChildElements(nodepath);
        //当属性名＝[COUNT]，那么就返回这个path下的节点数
        if (attrname!=null&&attrname.trim().equalsIgnoreCase("[COUNT]")){//取节点数
            int count = tarElements==null?0:tarElements.length;
            return count+"";
        }
        if (tarElements==null || tarElements.length==0){
            log("节点["+nodepath+"]不存在");
            return null;
        }
        log("找到 "+tarElements.length+"个["+nodepath+"]");
        // Element.getValue concatenates the text of all descendants, so a node with child elements
        // returns their text joined together.
        if (attrname==null || attrname.length()==0){//取节点值
            return tarElements[0].getValue();//因为只需要一个数值，所以无论多少个同名节点，都只取第一个。
        }else {//取属性值
            // Attributes are matched by qualified name, so "in:aac003" must include the prefix.
            // The first element in document order that has the attribute supplies the value.
            for (int i = 0; i < tarElements.length; i++) {//但是可能这些同名的节点中有一个符合属性值的
                Iterator<?> iter = tarElements[i].getAttributes().iterator();
                while (iter.hasNext()) {
                    Attribute child = (Attribute) iter.next();
                    if (child.getQualifiedName().equals(attrname.trim())) {
                        return child.getValue();
                    }
                }
            }
            return null;
        }
    }
}
