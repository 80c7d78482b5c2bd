package ToolsApi.zxy.com.util.string;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 公共的字符串方法定义
 */
public final class VString {

	/** 默认字符串定长字段编码 */
	protected static final String Default_CHARSET = "GBK";

	/**
	 * 将字符串按定长(MaxLength)截取，注意MaxLength是按字节计算(GBK编码)
	 * 
	 * @param source
	 * @param MaxLength
	 * @return 定长截取
	 */
	public static String cutString(String source, int MaxLength) {
		if (source == null) {
			return "";
		}
		if (MaxLength <= 0) {
			return "";
		}
		byte[] bytes = null;
		try {
			bytes = source.getBytes(Default_CHARSET);
		} catch (UnsupportedEncodingException e) {
			bytes = source.getBytes(); // 一般不可能出现的情况
		}
		// 超长直接截取
		if (bytes.length > MaxLength) {
			try {
				return new String(bytes, 0, MaxLength, Default_CHARSET);
			} catch (UnsupportedEncodingException e) {
				// 此处一般不可能出现，编码不支持时按默认编码构造
				return new String(bytes, 0, MaxLength);
			}
		}
		return source;
	}

	/**
	 * 将source以padChar做左补齐，结果长度为length字节数,注意length字节数以GBK编码长度为计算标准，并非java默认的UniCode编码
	 * 
	 * @param source
	 *            原始字符串
	 * @param padChar
	 *            补齐字符
	 * @param length
	 *            填充后的字节长度
	 * @param cutFlag
	 *            是否需要截取
	 * @return 填充后的字符串
	 */
	public static String leftPad(String source, char padChar, int length, boolean cutFlag) {
		if (source == null) {
			source = "";
		}
		byte[] bytes = null;
		try {
			bytes = source.getBytes(Default_CHARSET);
		} catch (Exception e) {
			bytes = source.getBytes(); // 一般不可能出现的情况
		}
		// 长度相等直接返回
		if (bytes.length == length) {
			return source;
		}
		// 超长处理
		if (bytes.length > length) {
			// 需要截取
			if (cutFlag) {
				try {
					return new String(bytes, 0, length, Default_CHARSET);
				} catch (Exception e) {
					return new String(bytes, 0, length);
				}
			}
			// 长度超标数据，不截取，直接返回
			return source;
		}
		// 字符拼接
		StringBuffer buf = new StringBuffer();
		int count = length - bytes.length;
		for (int k = 0; k < count; k++) {
			buf.append(padChar);
		}
		buf.append(source);
		// 返回
		return buf.toString();
	}

	/**
	 * 将source以padChar做右补齐，结果长度为length字节数,注意length字节数以GBK编码长度为计算标准，并非java默认的UniCode编码
	 * 
	 * @param source
	 *            原始字符串
	 * @param padChar
	 *            补齐字符
	 * @param length
	 *            填充后的字节长度
	 * @param cutFlag
	 *            是否需要截取
	 * @return 填充后的字符串
	 */
	public static String rightPad(String source, char padChar, int length, boolean cutFlag) {
		if (source == null) {
			source = "";
		}
		byte[] bytes = null;
		try {
			bytes = source.getBytes(Default_CHARSET);
		} catch (Exception e) {
			bytes = source.getBytes(); // 一般不可能出现的情况
		}
		// 超长处理
		if (bytes.length > length) {
			// 需要截取
			if (cutFlag) {
				try {
					return new String(bytes, 0, length, Default_CHARSET);
				} catch (Exception e) {
					return new String(bytes, 0, length);
				}
			}
			// 长度超标数据，不截取，直接返回
			return source;
		}
		// 字符拼接
		StringBuffer buf = new StringBuffer();
		buf.append(source);
		int count = length - bytes.length;
		for (int k = 0; k < count; k++) {
			buf.append(padChar);
		}
		// 返回
		return buf.toString();
	}

	/**
	 * 将字符串 source 中的 oldStr 全部替换成 newStr 并返回。
	 * 
	 * @param source
	 *            原始字符串
	 * @param oldStr
	 *            被替换片段
	 * @param newStr
	 *            替换后的片段
	 * @return 新字符串
	 */
	public static String replaceAll(String source, String oldStr, String newStr) {
		if (source == null || source.length() == 0)
			return "";
		if (oldStr == null || oldStr.length() == 0)
			return source;
		if (newStr == null)
			newStr = "";
		int pos = 0, pos0;
		int oldStrLen = oldStr.length();
		int maxPos = source.length();
		if (maxPos == 0)
			return source;
		StringBuffer result = new StringBuffer();
		while (pos < maxPos) {
			pos0 = source.indexOf(oldStr, pos);
			if (pos0 >= 0) {
				result.append(source.substring(pos, pos0));
				result.append(newStr);
				pos = pos0 + oldStrLen;
			} else {
				result.append(source.substring(pos));
				pos = maxPos;
			}
		}
		return result.toString();
	}

	/**
	 * 将 delChars 字符串从 source 中全部删除并返回
	 * 
	 * @param source
	 *            原始字符串
	 * @param delChars
	 *            待删除的子字符串
	 * @return 新字符串
	 */
	public static String remove(String source, String delChars) {
		return replaceAll(source, delChars, "");
	}

	/**
	 * 把字符串 source 依 splitStr 拆分成 String[], 不支持正则表达式。
	 * 
	 * @param source
	 *            原始字符串
	 * @param splitStr
	 *            切割字符串
	 * @return 新的字符数组
	 */
	public static String[] split(String source, String splitStr) {
		if (source == null || source.length() == 0)
			return new String[0];
		if (splitStr == null || splitStr.length() == 0)
			return new String[] { source };
		ArrayList<String> list = new ArrayList<String>();
		String ls_str;
		int begin = 0, pos;
		pos = source.indexOf(splitStr);
		while (pos >= 0) {
			ls_str = source.substring(begin, pos);
			list.add(ls_str);
			begin = pos + splitStr.length();
			pos = source.indexOf(splitStr, begin);
		}
		list.add(source.substring(begin));
		String[] ret = list.toArray(new String[0]);
		list = null;
		return ret;
	}

}
