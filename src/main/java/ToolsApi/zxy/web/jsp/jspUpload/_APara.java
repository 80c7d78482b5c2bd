/*
 * Singly linked node for one form-field value; addBrother walks to the tail, so repeated values
 * keep their submission order.
 */
package ToolsApi.zxy.web.jsp.jspUpload;

/**
 * enctype="multipart/form-data"时 请求中的parameter的值
 */
class _APara{
	protected String value="";
	protected _APara brotherNext=null;
	
	protected void addBrother(_APara add){
		_APara obj=this;
		for (;;){
			if (obj.brotherNext==null)
				break;
			obj=obj.brotherNext;
		}
		obj.brotherNext=add;
	}
}
