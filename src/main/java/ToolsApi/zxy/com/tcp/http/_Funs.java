/*
 * Reads one CR LF terminated line from a stream, one byte at a time, and returns it without the
 * terminator; end of stream before the first byte of a pair throws IOException.
 */
package ToolsApi.zxy.com.tcp.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

final class _Funs {
	public static byte[] readAHttpLine(InputStream in) throws IOException {
		ArrayList<byte[]> list = new ArrayList<byte[]>();

		while (true) {
			byte[] bt1 = new byte[1];
			int len = in.read(bt1, 0, 1);
			if (len < 0) {
				throw new IOException("读取行数据失败");
			}
			if (bt1[0] == 13) {
				// 准备读取第二个字符，判断是否是回车换行符
				byte[] bt2 = new byte[1];
				in.read(bt2, 0, 1);

				// A CR not followed by LF is kept in the line together with the byte after it.
				if (bt2[0] == 10) {
					// Each list entry is a one-byte array, so element zero of each rebuilds the
					// line.
					byte[] bt = new byte[list.size()];
					for (int i = 0; i < bt.length; i++) {
						bt[i] = list.get(i)[0];
					}
					return bt;
				} else {
					// 此处存在一行含回车而未读取到换行符问题，直接读取并组装为数据
					list.add(bt1);
					list.add(bt2);
					continue;
				}
			} else {
				list.add(bt1);
			}
		}
	}
}
