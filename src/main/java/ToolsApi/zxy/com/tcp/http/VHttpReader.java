/*
 * Reads one HTTP message from a caller-supplied stream: header lines up to the first empty line,
 * then a body whose length comes either from a Content-Length header or from chunked transfer
 * coding. readResponseContext always reads a body, while readRequestContext skips it for GET
 * requests; both share pri_readHttpHeader and pri_readChunkedData and rewrap any IOException with
 * a receive-failure message. The encoding field decodes header lines, chunk-size lines and the
 * body, and subclasses supply log to route the trace output.
 */
package ToolsApi.zxy.com.tcp.http;

import ToolsApi.zxy.com.util.stream.VStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 读取客户端或服务器端发送的http报文数据，必须提供读取流对象
 * <p>
 * 报文头以空行结束，报文体长度由Content-Length指定，或使用chunked方式传输
 */
@Deprecated
public abstract class VHttpReader {

	/**
	 * 封装服务器端读取到的响应数据
	 */
	public static final class ResponseContext extends _ResponseContext {
	}

	/**
	 * 封装客户端请求端的数据
	 */
	public static final class RequestContext extends _RequestContext {
	}

	/**
	 * 文本字符编码，仅用于接收时进行字符串读取使用，默认为GBK，可以设置
	 */
	private String encoding = "GBK";

	/**
	 * Stores the charset name, since the String constructors below decode by name.
	 */
	public void setEncoding(Charset s) {
		this.encoding = s.name();
	}

	/**
	 * 开发者必须能够将日志信息输出到自己需要的地方
	 * 
	 * @param msg
	 */
	protected abstract void log(String msg);

	/**
	 * 读取http响应的数据包数据，解析到ResponseContext对象中
	 * 
	 * @param in
	 *            读取流对象
	 * @return 返回响应数据封装对象
	 * @throws Exception
	 */
	public ResponseContext readResponseContext(InputStream in)
			throws Exception {
		ResponseContext context = new ResponseContext();

		this.log("准备接收数据>>>>>>>>>>>>>>>>>>");
		try {
			// 读取http报文头数据
			String[] headerLines = this.pri_readHttpHeader(in);
			context.setHeaderLines(headerLines);

			// Lowercasing lets the header-name searches match in any case; the chunked test
			// matches only the exact text with one space after the colon.
			String httpHeader = context.getHeader().toLowerCase();
			byte[] body = null;

			// 读取报文body，两种情况，一种有长度一种无长度
			if (httpHeader.indexOf("content-length:") > 0) {
				this.log("对方使用Content-Length方式传输数据");

				int i_contentLength = 0;
				try {
					String _flag = "content-length:";
					// The value is the text between the flag and the next CRLF, e.g.
					// "content-length: 12\r\n" gives " 12", trimmed to 12; a missing CRLF or a
					// non-number fails in substring or parseInt and is reported as a parse
					// failure.
					int pos = httpHeader.indexOf(_flag);
					int pos1 = httpHeader.indexOf("\r\n", pos);
					String lenstr = httpHeader.substring(pos + _flag.length(),
							pos1);
					i_contentLength = Integer.parseInt(lenstr.trim());
				} catch (Exception ex) {
					throw new IOException("从报文头中解析Content-Length值失败:"
							+ ex.getMessage());
				}

				this.log("准备读取" + i_contentLength + "字节的信息体数据......");
				body = VStream.readFixedSizeBytes(in, i_contentLength);
			} else if (httpHeader.indexOf("transfer-encoding: chunked") > 0) {
				this.log("对方使用chunked方式传输数据");

				body = this.pri_readChunkedData(in);
			} else {
				throw new IOException("无法确定对方http传输类型");
			}

			// The body is decoded only after all of it is read, so a multibyte character is never
			// split across chunks.
			String httpBody = new String(body, this.encoding);
			context.setBody(httpBody);

			this.log("共接收数据[" + body.length + "]字节 :" + " \n" + httpBody);
			this.log("<<<<<<<<<接收数据成功");

			return context;
		} catch (IOException ex) {
			this.log("接收数据失败:" + ex.getMessage());
			// The new exception keeps only the message, prefixed again; exceptions other than
			// IOException pass through unwrapped.
			throw new IOException("接收数据失败:" + ex.getMessage());
		}
	}

	/**
	 * 读取http请求的数据包数据，解析到RequestContext对象中
	 * 
	 * @param in
	 *            读取流对象
	 * @return 返回请求数据封装对象
	 * @throws Exception
	 */
	public RequestContext readRequestContext(InputStream in) throws Exception {
		RequestContext context = new RequestContext();

		this.log("准备接收数据>>>>>>>>>>>>>>>>>>");
		try {
			// 读取http报文头数据
			String[] headerLines = this.pri_readHttpHeader(in);
			context.setHeaderLines(headerLines);

			// For GET no body is read and the context body is left unset.
			if (context.isGetMethod()) {
				this.log("Get请求，无报文体需要读取");
			} else {
				// post方式读取报文体
				String httpHeader = context.getHeaderString().toLowerCase();
				byte[] body = null;

				if (httpHeader.indexOf("content-length:") > 0) {
					this.log("对方使用Content-Length方式传输数据");

					int i_contentLength = 0;
					try {
						String _flag = "content-length:";
						int pos = httpHeader.indexOf(_flag);
						int pos1 = httpHeader.indexOf("\r\n", pos);
						String lenstr = httpHeader.substring(pos
								+ _flag.length(), pos1);
						i_contentLength = Integer.parseInt(lenstr.trim());
					} catch (Exception ex) {
						throw new IOException("从报文头中解析Content-Length值失败:"
								+ ex.getMessage());
					}

					this.log("准备读取" + i_contentLength + "字节的信息体数据......");
					body = VStream.readFixedSizeBytes(in, i_contentLength);
				} else if (httpHeader.indexOf("transfer-encoding: chunked") > 0) {
					this.log("对方使用chunked方式传输数据");

					body = this.pri_readChunkedData(in);
				} else {
					throw new IOException("无法确定对方http传输类型");
				}

				String httpBody = new String(body, this.encoding);
				context.setBody(httpBody);

				this.log("共接收报文体数据[" + body.length + "]字节 :" + " \n" + httpBody);
			}
			this.log("<<<<<<<<<接收数据成功");

			return context;
		} catch (IOException ex) {
			this.log("接收数据失败:" + ex.getMessage());
			throw new IOException("接收数据失败:" + ex.getMessage());
		}
	}

	/**
	 * 从输入数据流读取http的报文头数据
	 * 
	 * @param in
	 * @return 返回报文头的各行数据
	 * @throws IOException
	 */
	private String[] pri_readHttpHeader(InputStream in) throws IOException {
		this.log("读取http报文头数据");

		ArrayList<String> list = new ArrayList<String>();

		while (true) {
			// 读取一行
			byte[] bt = _Funs.readAHttpLine(in);
			// A zero-length line from _Funs.readAHttpLine ends the header and is not stored.
			if (bt.length == 0) {
				// 读到空行，标识http数据头读取完成
				this.log("http报文头数据读取结束");
				break;
			}
			String line = new String(bt, this.encoding);

			this.log(line);

			list.add(line);
		}

		return list.toArray(new String[0]);
	}

	/**
	 * 从流中读取chunked传输数据，并组装成一个字节数组
	 * 
	 * @param in
	 *            输入流
	 * @return 所有块数据组合后的字节数组
	 * @throws IOException
	 *             出错
	 */
	private byte[] pri_readChunkedData(InputStream in) throws IOException {
		int time = 0;
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		int allLength = 0;

		while (true) {
			int chunksize = 0;
			try {
				time++;
				this.log("第" + time + "次读取块大小标识......");

				// 读取一行
				byte[] aline = _Funs.readAHttpLine(in);

				String lenStr = new String(aline, this.encoding);
				this.log("块大小标识串[" + lenStr + "]");

				// 块大小十六进制表示的，忽略块扩展
				int pos = lenStr.indexOf(';');
				// Chunk extensions after ';' are dropped before parsing the hex size, e.g.
				// "1a;name=v" gives "1a" = 26 bytes.
				chunksize = Integer.parseInt((pos < 0 ? lenStr : lenStr.substring(0, pos)).trim(), 16);
			} catch (Exception ex) {
				throw new IOException("读取块大小标识行失败," + ex.getMessage());
			}

			// read the chunk data
			if (chunksize > 0) {
				byte[] bs = VStream.readFixedSizeBytes(in, chunksize);
				this.log("成功读取到" + chunksize + "字节数据");
				this.log("块数据[" + new String(bs, this.encoding) + "]");
				allLength += chunksize;

				// 读取两个控制字节，0D 0A
				in.read();
				in.read();

				list.add(bs);
				continue;
			}
			break;
		}
		// 读取结尾的trailer及空行
		while (_Funs.readAHttpLine(in).length > 0) {
		}

		this.log("chunked块数据全部读取完成!\n");

		// 组合结果数据
		byte[] ret = new byte[allLength];
		int pos = 0;
		// Chunks are copied in arrival order; e.g. chunks of 3 and 5 bytes give an 8-byte array
		// with the second starting at offset 3.
		for (int i = 0; i < list.size(); i++) {
			byte[] bs = list.get(i);

			System.arraycopy(bs, 0, ret, pos, bs.length);

			pos += bs.length;
		}

		return ret;
	}
}
