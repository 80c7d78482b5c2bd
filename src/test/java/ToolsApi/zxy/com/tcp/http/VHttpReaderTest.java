/*
 * Feeds VHttpReader raw HTTP text as GBK bytes and checks the parsed request and response objects.
 * An anonymous subclass silences logging. Requests must be GET or POST with a complete header
 * block, and a POST body needs a Content-Length that the stream actually fills. Responses accept
 * chunked or sized bodies and need a three-digit numeric status.
 */
package ToolsApi.zxy.com.tcp.http;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class VHttpReaderTest {
	private final VHttpReader reader = new VHttpReader() {
		@Override
		protected void log(String msg) {
		}
	};

	private static InputStream in(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("GBK"));
	}

	@Test
	public void readsPostAndGetRequests() throws Exception {
		// Content-Length 6 counts GBK bytes: two Chinese characters at 2 bytes each, plus "ab".
		VHttpReader.RequestContext post = reader.readRequestContext(in("POST /svc HTTP/1.1\r\nHost: a\r\nContent-Length: 6\r\n\r\n中文ab"));
		assertTrue(post.isPostMethod());
		assertEquals("/svc", post.getRequestUrl());
		assertEquals("中文ab", post.getBody());

		// The query string is split off the URL, and a GET with no body reads as "".
		VHttpReader.RequestContext get = reader.readRequestContext(in("GET /q?a=1&b=2 HTTP/1.1\r\nHost: a\r\n\r\n"));
		assertTrue(get.isGetMethod());
		assertEquals("/q", get.getRequestUrl());
		assertEquals("a=1&b=2", get.getParmStringForGetMethod());
		assertEquals("", get.getBody());
	}

	@Test
	public void readsChunkedAndSizedResponses() throws Exception {
		VHttpReader.ResponseContext r = reader.readResponseContext(
				in("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\na\r\n0123456789\r\n0\r\n\r\n"));
		assertEquals(200, r.getStatusCode());
		assertEquals("abc0123456789", r.getBody());
		r = reader.readResponseContext(in("HTTP/1.0 404 Not Found\r\nContent-Length: 2\r\n\r\nno"));
		assertEquals(404, r.getStatusCode());
		assertEquals("no", r.getBody());
	}

	@Test
	public void badMessagesThrow() throws Exception {
		// Each must be rejected: a POST without Content-Length, a length of 9 with only 3 bytes,
		// PUT, and a request line with no header end.
		String[] requests = { "POST / HTTP/1.1\r\nHost: a\r\n\r\nabc", "POST / HTTP/1.1\r\nContent-Length: 9\r\n\r\nabc",
				"PUT / HTTP/1.1\r\n\r\n", "GET /x HTTP/1.1" };
		for (String s : requests) {
			try {
				reader.readRequestContext(in(s));
				fail(s);
			} catch (IOException e) {
			}
		}
		// Each must be rejected: a four-digit status, a missing status code and a non-numeric
		// Content-Length.
		String[] responses = { "HTTP/1.1 2000 OK\r\nContent-Length: 0\r\n\r\n", "HTTP/1.1 OK\r\nContent-Length: 0\r\n\r\n",
				"HTTP/1.1 200 OK\r\nContent-Length: x\r\n\r\n" };
		for (String s : responses) {
			try {
				reader.readResponseContext(in(s));
				fail(s);
			} catch (IOException e) {
			}
		}
	}
}
