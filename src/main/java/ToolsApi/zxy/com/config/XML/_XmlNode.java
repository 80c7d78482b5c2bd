/*
 * Holds one parsed XML element: tag, text, parent link, an attribute map and a son map, both keyed
 * by lowercased name. Sons with the same tag form a doubly linked chain that starts at the one
 * stored in sonMap. addSon is what sets the parent, the depth and the position in that chain, so
 * nodes need to be attached through it for paths and lookups to work.
 */
package ToolsApi.zxy.com.config.XML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

final class _XmlNode 
{/*
		功能：记录XML节点内容，方便后期获取值
		注意：
			1. 仅限包内访问，当同级节点名称相同时，只有name 属性可能有歧义，其他方法无影响
	 	*/
	private final String tagname;
	private String	value="";
	private _XmlNode parent=null;
	
	private _XmlNode sameTagBrotheNext =null; //同名兄弟节点
	private _XmlNode sameTagBrothePre=null;
	/**
	 * Depth below the top holder. A node left at 0 is skipped when building paths.
	 */
	private int levelPos=0;
	/**
	 * A 1-based index among same-tag siblings; for example, the third <item> under one parent gets
	 * 3.
	 */
	private	int sameTagBrotherPos=1; 
	
	/**
	 * Holds only the first son of each tag and stays null until a son is added. Later sons with
	 * the same tag are reached through sameTagBrotheNext.
	 */
	private HashMap<String, _XmlNode> sonMap=null;
	private HashMap<String, _XmlAttribute> attrsMap=null;
	
	public _XmlNode(String tagname,_XmlAttribute[] atts){
		this.tagname =tagname;
		if(atts!=null && atts.length>0) {
			attrsMap = new HashMap<String, _XmlAttribute>();
			// When two names differ only in case, the later one replaces the earlier one.
			for(int i=0;i<atts.length;i++)attrsMap.put(atts[i].getName().toLowerCase(), atts[i]);
		}
		levelPos=0;
		sameTagBrotherPos=1;
	}
	
	public String getTagName(){
		return this.tagname;
	}
	
	
	/**
	 * Gives one name per distinct tag, in HashMap order rather than document order, or null when
	 * there are no sons.
	 */
	public String[] getSonTagNames(){
		if(sonMap==null) return null;
		
		ArrayList<String> list = new ArrayList<String>(this.sonMap.size());
		Iterator<Entry<String, _XmlNode>> it =  sonMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, _XmlNode> entry = it.next();
			_XmlNode val =entry.getValue();
			list.add(val.tagname);
		}
		return list.toArray(new String[0]);
	}
	
	public _XmlNode getParent(){
		return this.parent;
	}
	
	public _XmlNode getSameTagBrotherNext(){
		return this.sameTagBrotheNext;
	}
	
	public _XmlNode getSameTagBrotherPre(){
		return this.sameTagBrothePre;
	}
	
	public  String getTagPath(){ 
		/*  功能：返回从根到本节点的路径，不加同名节点序号
		 * 
		 */
		return getTagPath(false);
	}
	
	
	public  String getTagPathForDebug(){ 
		/*  功能：父辈节点是否有同名节点，如果有则尾部加同名节点中的第几节点 
		 * 
		*/
		
		return getTagPath(true);
	}

	/**
	 * Walks up through the parents, putting each name in front. With the flag set, a position
	 * above 1 shows as name(n), for example root/list/item(2).
	 */
	private String getTagPath(boolean addBrotherPosFlag){  
		_XmlNode obj =this ;
		StringBuffer ret = new StringBuffer();
		while(obj!=null){
			if(obj.levelPos>0){
				if(ret.length()>0){
					ret.insert(0,'/');
				}
				if( addBrotherPosFlag &&obj.sameTagBrotherPos >1 ){
					ret.insert(0,obj.tagname+"("+obj.sameTagBrotherPos+")");
				}else{
					ret.insert(0,obj.tagname);
				}
			}
			obj  = obj.parent;
		}
		return ret.toString();
	}
	
	public  String getValue(){
		return this.value;
	}

	public  String getAttributeValue(String name){
		if(attrsMap==null) return null;

		// A null name throws here once any attribute exists.
		_XmlAttribute obj = attrsMap.get(name.toLowerCase());
		return obj==null?null:obj.getValue();
	}

	public _XmlNode getSon(String name){
		// A null or empty name returns this node itself.
		if(name==null || name.length()==0) return this;

		if(sonMap==null) return null;
		
		return sonMap.get(name.toLowerCase());
	}
	
	public boolean hasSon(){
		if( this.sonMap!=null) return true;
		return false;
	}

	public boolean hasAttribute(){
		if( this.attrsMap!=null) return true;
		return false;
	}
	
	public void setValue(String value){
		this.value =value;
	}

	public void addSon(_XmlNode node){
		/**
		 * 功能：父辈节点是否有同名节点，如果有则尾部加同名节点中的第几节点 
		 * 后置条件按照顺序查询，很多兄弟节点情况下，性能会较差
		 */
		node.parent = this;
		node.levelPos =this.levelPos+1;
		
		// For example, adding a third <item> finds item(1), steps to item(2) and gets position 3.
		_XmlNode obj =getSon(node.tagname);
		if(obj !=null) {
			for(;obj.sameTagBrotheNext !=null;obj = obj.sameTagBrotheNext){
			}
			node.sameTagBrotherPos =obj.sameTagBrotherPos+1;
			obj.sameTagBrotheNext   = node;
			node.sameTagBrothePre = obj;

		}else{
			if(this.sonMap==null){
				this.sonMap = new HashMap<String, _XmlNode>();
			}
			sonMap.put(node.tagname.toLowerCase(), node);
			node.sameTagBrotherPos =1;
		}
	}
	
}
