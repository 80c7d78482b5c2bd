/*
 * Wraps one _XmlNode of a parsed tree and navigates from it. Slash-separated paths are resolved
 * child by child from the wrapped node. Each lookup or move returns a new handler over the node it
 * finds, or null when a step is missing. The value and attribute getters reuse the same path
 * resolution, with variants that turn null into an empty string or an exception.
 */
package ToolsApi.zxy.com.config.XML;

public final class VXmlHandler {
	/**
	  实现XML InputStream、FILE形式 定制的xml 文件解析 并提供索引功能
			1, 此节点索引有路径索引时缺省取路径下第一个节点；
			2，XML下级节点无名字重复时，不影响操作 
	 	*/
	
	private final _XmlNode xmlnodes;

	protected VXmlHandler(_XmlNode xmlnodes) {
		this.xmlnodes =xmlnodes;
	}

	/**
	 * Walks the path one segment at a time with getSon. For example, "Info/tagaa" from the root
	 * handler goes to Info and then to tagaa, and the first missing segment makes the result null.
	 * A null or empty path means the wrapped node itself.
	 */
	private _XmlNode pri_getSonNode(String tagnames){
		/**
		 * tagname  --  节点的路劲名字，如: tagaa 为 <root> <Info>  <tagaa>内容</tagaa> </Info></root> 		
		 */
		if( tagnames== null || tagnames.length()==0) return xmlnodes;
		String[] keys = tagnames.split("/");
		_XmlNode obj = xmlnodes;
		for(int i=0;i<keys.length;i++){
			obj =obj.getSon(keys[i]);
			if(obj==null) break;
		}
		return obj;
	}
	
	public VXmlHandler getSonHandler(String tagname) {
		/**
		 * tagname  --  节点的路劲名字，如: tagaa 为 <root> <Info>  <tagaa>内容</tagaa> </Info></root> 
		 * return 如果节点有效返回操作句柄 VXmlHandler, 对应节点无效则返回null
		 */
		
		if( tagname== null || tagname.length()==0) return this;
		
		_XmlNode obj = pri_getSonNode(tagname);
		return obj==null?null:new VXmlHandler(obj);
	}

	public VXmlHandler getParentHandler() {
		_XmlNode obj = xmlnodes.getParent();
		return obj==null?null:new VXmlHandler(obj);
	}

	public VXmlHandler getSameTagBrotherNext() {
		_XmlNode obj = xmlnodes.getSameTagBrotherNext();
		return obj==null?null:new VXmlHandler(obj);
	}

	public VXmlHandler getSameTagBrotherPre() {
		_XmlNode obj = xmlnodes.getSameTagBrotherPre();
		return obj==null?null:new VXmlHandler(obj);
	}
	
	public String getValue(String tagname) {
		/**
		 * tagname  --  节点的路劲名字，如: tagaa 为 <root> <Info>  <tagaa>内容</tagaa> </Info></root> 
		 * return 如果节点有效返回值，对应节点无效则返回null
		 */
		_XmlNode obj = pri_getSonNode(tagname);
		return obj==null?null:obj.getValue();
	}

	public String getValueNotNil(String tagname) throws Exception{
		/* getValue 获取 一定不为空的值
		 */
		String ret = getValue(tagname);
		// Whitespace-only values count as absent, so a value of "  " throws just as a missing node
		// does.
		if( ret == null || ret.trim().length()==0 ) throw new Exception("节点["+tagname+"]不存在或无有效值");
		return ret;
	}

	public String getValueByDefaultEmpty(String tagname){
		String ret = getValue(tagname);
		return ret==null?"":ret;
	}

	public  String getAttrValue(String tagname,String attrName){
		_XmlNode obj = pri_getSonNode(tagname);
		// A missing path gives null before any attribute lookup is tried.
		return obj==null?null:obj.getAttributeValue(attrName);	
	}
	
	public  String getAttrValueByDefaultEmpty(String tagname,String attrName){ 
		String ret = getAttrValue(tagname, attrName); 
		return ret!=null?ret:""; 
	}


	public boolean hasSon(){
		return xmlnodes.hasSon();
	}
	
	
	public boolean hasAttribute(){
		return xmlnodes.hasAttribute();
	}
	
	public String getTagName(){
		return xmlnodes.getTagName();
	}

	public String[] getSonTagNames(){
		return xmlnodes.getSonTagNames();
	}
	
	protected String getTagPath(){
		return xmlnodes.getTagPath();
	}

	public String getTagPathForDebug(){
		return xmlnodes.getTagPathForDebug();
	}

}
