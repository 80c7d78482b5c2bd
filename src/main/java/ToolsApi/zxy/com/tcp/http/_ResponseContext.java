/*
 * Holds a parsed HTTP response: the raw header lines, the status code read from the first header
 * line, and the body. setHeaderLines checks the status line and throws IOException when it is
 * malformed, so statusCode stays -1 until a valid line has been given.
 */
package ToolsApi.zxy.com.tcp.http;

import ToolsApi.zxy.com.util.verify.VVerify;

import java.io.IOException;

/**
* @description 包装 Http 的响应内容
*/
class _ResponseContext{
	private String[] headerLines=new String[0];
	private int statusCode=-1;
	private String body="";
	public String getHeader(){
		StringBuffer buf=new StringBuffer();
		for(int i=0;i<headerLines.length;i++){
			buf.append(headerLines[i]);
			buf.append("\r\n");
		}
		return(buf.toString());
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	public String getBody() {
		return body;
	}
	protected void setBody(String body) {
		this.body=body;
	}
	protected void setHeaderLines(String[] li) throws IOException{
		this.headerLines=li;
		if(headerLines.length==0){
			throw(new IOException("未读取到任何http响应报文头数据"));
		}
		// The status line is split on single spaces. For "HTTP/1.1 200 OK", arr[0] is "HTTP/1.1"
		// and arr[1] is "200".
		String[] arr=headerLines[0].split(" ");
		if (arr.length < 2) {
			throw (new IOException("无法确定HTTP版本和结果代码"));
		}
		String version=arr[0];
		
		if(version.toUpperCase().startsWith("HTTP")){
			;
		}else{
			throw(new IOException("未知的HTTP版本["+version));
		}
		String sc = arr[1];
		if(sc.length()==3 && VVerify.isInteger(sc)){
			this.statusCode = Integer.parseInt(sc);
		}else{
			throw (new IOException("未知的结果代码[" + sc));
		}
	}
}
