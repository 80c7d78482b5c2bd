/*
 * Blocking reads from an InputStream, either until a byte marker appears or until an exact count
 * is collected. readCheckEndBytes grows one array chunk by chunk with pri_addBytes and rescans it
 * with pri_indexOfBytes after each chunk.
 */
package ToolsApi.zxy.com.util.stream;

import java.io.IOException;
import java.io.InputStream;

public final class VStream {

	private static byte[] pri_addBytes(byte[] src, byte[] add) {
		if (src == null) {
			src = new byte[0];
		}
		if (add == null) {
			add = new byte[0];
		}

		byte[] retBs = new byte[src.length + add.length];
		System.arraycopy(src, 0, retBs, 0, src.length);
		System.arraycopy(add, 0, retBs, src.length, add.length);
		return retBs;

	}

	/**
	 * Returns the first index where tags starts in src, or -1 when it is absent, src is null or
	 * tags is empty.
	 */
	private static int pri_indexOfBytes(byte[] src, byte[] tags) {
		if (src == null) {
			return -1;
		}
		if ((tags == null) || (tags.length == 0)) {
			return -1;
		}
		boolean _b;
		// Stopping at this index keeps src[i + k] within bounds.
		int i_end = src.length - tags.length;
		for (int i = 0; i <= i_end; i++) {
			if (src[i] == tags[0]) {
				_b = true;
				for (int k = 0; k < tags.length; k++) {
					if (src[i + k] != tags[k]) {
						_b = false;
						break;
					}
				}
				if (_b) {
					return i;
				}
			}
		}
		return -1;
	}

	/*** 阻塞读取内容,直到流里面的内容包含有结束标记或者流结束 */
	public static byte[] readCheckEndBytes(InputStream in, byte[] endTags) throws IOException {
		if ((endTags == null) || (endTags.length == 0)) {
			throw new IOException("参数[结束符]无有效值");
		}
		byte[] readBs = new byte[1024];
		byte[] allBytes = new byte[0];
		// Returns all bytes read, including any that follow the marker in the last chunk.
		do {
			int k = in.read(readBs);
			if (k < 0) {
				break;
			}
			if (k == 0) {
				break;
			}
			byte[] _bs = new byte[k];
			System.arraycopy(readBs, 0, _bs, 0, k);
			allBytes = pri_addBytes(allBytes, _bs);
			if (pri_indexOfBytes(allBytes, endTags) >= 0) {
				break;
			}
		} while (true);
		return allBytes;
	}

	/*** 阻塞读取内容,直到已经读足指定数量的内容或者流结束 */
	public static byte[] readFixedSizeBytes(InputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("要求读取长度值错误[" + length + "]");
		}
		if (in == null) {
			throw new IOException("读取输入流为空");
		}
		byte[] bs = new byte[length];
		int total = 0;
		int k;
		while (total < length) {
			k = in.read(bs, total, length - total);
			// A read of zero or end of stream ends the loop, and a short stream then reaches the
			// exception below.
			if (k <= 0) {
				break;
			}
			total += k;
		}
		if (total != length) {
			throw new IOException("读取[" + length + "]字节数据不足,仅读取到[" + total + "]字节");
		}
		return bs;
	}
}
