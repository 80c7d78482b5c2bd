/*
 * Builds and splits fixed-length text fields whose widths are counted in bytes, not Java chars.
 * leftPad and rightPad measure the source in GBK, add one pad character per missing byte, and
 * reject input that is already too long. The byte splitCols cuts a byte array into consecutive
 * slices of the given widths. The String splitCols encodes the text, delegates to the byte version
 * and decodes every slice with the same charset.
 */
package ToolsApi.zxy.com.util.string;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 定长字符分析辅助类。
 */
public final class VFixChars {
	/**
	 * 将source以padChar做左补齐，结果长度为length。注意length字节数以GBK编码的长度为计算标准，并非java默认的UniCode
	 * 
	 * @param source
	 * @param padChar
	 * @param length
	 * @return
	 * @throws Exception
	 */
	public static String leftPad(String source, char padChar, int length) throws Exception {
		// A null source is treated as empty, so the result is length copies of padChar.
		if (source == null) {
			source = "";
		}
		// GBK width governs the check: "中a" counts as 3 bytes, so with length 5 two padChars are
		// prepended.
		byte[] bytes = source.getBytes("GBK");
		if (bytes.length > length) {
			throw new Exception("定长填充数据[" + source + "]超最大长度[" + length + "]");
		}
		// 字符拼接
		StringBuffer buf = new StringBuffer();
		// The pad count is in bytes, not chars, and is zero when the source already fills length
		// exactly.
		int count = length - bytes.length;
		for (int k = 0; k < count; k++) {
			buf.append(padChar);
		}
		buf.append(source);
		// 返回
		return buf.toString();
	}

	/**
	 * 将source以padChar做右补齐，结果长度为length。注意length字节数以GBK编码的长度为计算标准，并非java默认的UniCode
	 * 
	 * @param source
	 * @param padChar
	 * @param length
	 * @return
	 * @throws Exception
	 */
	public static String rightPad(String source, char padChar, int length) throws Exception {
		if (source == null) {
			source = "";
		}
		byte[] bytes = source.getBytes("GBK");
		if (bytes.length > length) {
			throw new Exception("定长填充数据[" + source + "]超最大长度[" + length + "]");
		}
		// 字符拼接
		StringBuffer buf = new StringBuffer();
		buf.append(source);
		// This is the same byte-based count as leftPad, but the padding follows the source instead
		// of preceding it.
		int count = length - bytes.length;
		for (int k = 0; k < count; k++) {
			buf.append(padChar);
		}
		// 返回
		return buf.toString();
	}

	/**
	 * 根据字段定长，拆分字节内容
	 * 
	 * @param src
	 *            原始数据
	 * @param lenArr
	 *            输出拆分结果的长度数组
	 * @return 拆分后的二维数据
	 * @throws Exception
	 */
	public static byte[][] splitCols(byte[] src, int[] lenArr) throws Exception {
		if (src == null || lenArr == null || lenArr.length == 0) {
			throw new Exception("定长数据拆分参数错误");
		}
		int allLength = 0;
		// 长度校验
		for (int i = 0; i < lenArr.length; i++) {
			// Zero or negative widths are rejected, so every slice has at least one byte.
			if (lenArr[i] <= 0) {
				throw new Exception("定长拆分时第(" + i + ")个长度属性值[" + lenArr[i] + "]非法");
			}
			allLength += lenArr[i];
		}
		// Longer input is allowed and bytes past the summed widths are ignored: widths {2,3} on 7
		// bytes give two slices and drop the last 2 bytes.
		if (src.length < allLength) {
			throw new Exception("定长数据至少需要[" + allLength + "]字节，实际仅[" + src.length + "]字节 ");
		}
		// 开始拆分
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		int index = 0;
		for (int i = 0; i < lenArr.length; i++) {
			byte[] _bs = new byte[lenArr[i]];
			System.arraycopy(src, index, _bs, 0, _bs.length);
			list.add(_bs);
			// index marks where the next field starts, so the slices are contiguous and in lenArr
			// order.
			index += lenArr[i];
		}
		return list.toArray(new byte[0][]);
	}

	/**
	 * 根据字段定长，拆分字节内容,默认按GBK编码
	 * 
	 * @param source
	 *            原始字符串
	 * @param lenArr
	 *            长度
	 * @param charset
	 *            字符集编码
	 * @return 拆分结果
	 * @throws Exception
	 */
	public static String[] splitCols(String source, int[] lenArr, Charset charset) throws Exception {
		if (charset == null) {
			charset = Charset.forName("GBK");
		}
		// A null source passes null on, which the byte splitCols rejects with its parameter error.
		byte[] bts = source == null ? null : source.getBytes(charset.name());
		byte[][] btsArr2 = splitCols(bts, lenArr);
		String[] ret = new String[btsArr2.length];
		for (int i = 0; i < ret.length; i++) {
			// Each slice is decoded on its own with the same charset that encoded the source.
			ret[i] = new String(btsArr2[i], charset.name());
		}
		return ret;
	}
}
