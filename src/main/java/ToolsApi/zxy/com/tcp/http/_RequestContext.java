/*
 * Holds one parsed HTTP request. setHeaderLines takes the header lines, parses the first line into
 * method and URL, and for GET splits off the query string; setBody stores the body separately.
 * Until these setters run, every getter returns an empty value and getHeaderString returns an
 * empty string.
 */
package ToolsApi.zxy.com.tcp.http;

import java.io.IOException;

class _RequestContext {
	/**
	 * 请求头数据，包含第一行
	 */
	private String[] headerLines = new String[0];

	/**
	 * 请求方法，post或get
	 */
	private String method = "";

	/**
	 * 请求地址
	 */
	private String requestUrl = "";

	/**
	 * Get方法请求中的参数串，去除请求地址后的参数内容
	 */
	private String parmStringForGetMethod = "";

	/**
	 * 请求数据体
	 */
	private String body = "";

	public String getHeaderString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < headerLines.length; i++) {
			buf.append(headerLines[i]);
			// Every line, including the last, gets CR LF; no blank separator line is added.
			buf.append("\r\n");
		}

		return buf.toString();
	}

	/**
	 * 是否为POst方式请求
	 * 
	 * @return
	 */
	public boolean isPostMethod() {
		return method.equalsIgnoreCase("POST");
	}

	/**
	 * 是否为get方式请求
	 * 
	 * @return
	 */
	public boolean isGetMethod() {
		return method.equalsIgnoreCase("GET");
	}

	/**
	 * 读取请求需要访问的资源路径
	 * 
	 * @return 请求总体路径，不带参数
	 */
	public String getRequestUrl() {
		return requestUrl;
	}

	/**
	 * Get方式请求时的参数串，post方式本字符串为空，参数在报文体中
	 * 
	 * @return 格式为a=b&c=d& 不进行url解码
	 */
	public String getParmStringForGetMethod() {
		return parmStringForGetMethod;
	}

	/**
	 * 请求报文体中的数据内容
	 * 
	 * @return 按读取时设置的编码转换的字符串，默认为GBK
	 */
	public String getBody() {
		return body;
	}

	protected void setBody(String body) {
		this.body = body;
	}

	protected void setHeaderLines(String[] lines) throws IOException {
		// Lines are stored before the empty check, so an empty array is still kept when the
		// exception is thrown.
		this.headerLines = lines;
		if (lines.length == 0) {
			throw new IOException("未读取到任何http请求报文头数据");
		}

		String firstLine = lines[0];
		// For example, "GET /a?x=1 HTTP/1.1" splits into method "GET", URL "/a?x=1" and the
		// version, which is not used.
		String[] ss = firstLine.split(" ");
		if (ss.length < 2) {
			throw new IOException("无法确定请求方法和请求地址");
		}

		String _method = ss[0];
		String _fullUrl = ss[1];
		if (_method.equalsIgnoreCase("POST")) {
			// The method is stored in upper case, so the method checks match whatever case the
			// client sent.
			this.method = "POST";
		} else if (_method.equalsIgnoreCase("GET")) {
			this.method = "GET";
		} else {
			throw new IOException("未知的请求类型[" + _method + ",应为POST或GET");
		}

		// 准备解析url和请求参数
		if (this.isPostMethod()) {
			// For POST the whole URL is kept, including any '?' part, and the GET parameter string
			// stays empty.
			this.requestUrl = _fullUrl;
		} else {
			// For example, "/q?a=b&c=d" gives requestUrl "/q" and parameters "a=b&c=d", still
			// URL-encoded.
			int pos = _fullUrl.indexOf('?');
			if (pos < 0) {
				this.requestUrl = _fullUrl;
				this.parmStringForGetMethod = "";
			} else if (pos == 0) {
				throw new IOException("Get请求url地址无效[" + _fullUrl + "]");
			} else {
				this.requestUrl = _fullUrl.substring(0, pos);
				this.parmStringForGetMethod = _fullUrl.substring(pos + 1);
			}
		}
	}
}
