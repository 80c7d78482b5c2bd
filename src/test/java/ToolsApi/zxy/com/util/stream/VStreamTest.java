/*
 * Checks VStream over streams that deliver only a few bytes per array read, so the helpers must
 * loop and must not read past what they return.
 */
package ToolsApi.zxy.com.util.stream;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class VStreamTest {

	/** 每次最多交付 n 个字节的流 */
	private static InputStream pieces(String s, final int n) {
		// Only the array read is capped; single-byte reads are unchanged.
		return new ByteArrayInputStream(s.getBytes()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, n));
			}
		};
	}

	@Test
	public void readsFixedSizeFromPieces() throws Exception {
		InputStream in = pieces("abcdefgh", 3);
		// 7 bytes take reads of 3, 3 and 1, and the 8th byte must still be in the stream.
		assertEquals("abcdefg", new String(VStream.readFixedSizeBytes(in, 7)));
		assertEquals('h', in.read());
		try {
			// The stream ends after 3 of 5 bytes, so an IOException quotes the count read.
			VStream.readFixedSizeBytes(pieces("abc", 2), 5);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("仅读取到[3]"));
		}
	}

	@Test
	public void readsUntilEndTag() throws Exception {
		InputStream in = pieces("abcENDxyz", 3);
		// Reading stops just after the tag and includes it; if the stream ends before any tag, the
		// bytes read so far are returned; an empty tag throws.
		assertEquals("abcEND", new String(VStream.readCheckEndBytes(in, "END".getBytes())));
		assertEquals("ab", new String(VStream.readCheckEndBytes(pieces("ab", 1), "END".getBytes())));
		try {
			VStream.readCheckEndBytes(in, new byte[0]);
			fail();
		} catch (IOException e) {
		}
	}
}
