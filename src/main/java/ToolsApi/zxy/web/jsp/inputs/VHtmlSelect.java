package ToolsApi.zxy.web.jsp.inputs;

public class VHtmlSelect {

	/**
	 * return <OPTION VALUE='con'>text</OPTION>
	 * 
	 * @param arr
	 *            String[][0] is VALUE, String[][1] is TEXT
	 */
	public static String getOptionsStr(String[][] arr) {
		return pri_getOptionsStr(arr, false, null);
	}

	/**
	 * return <OPTION VALUE='con'>text</OPTION>
	 * 
	 * @param arr
	 *            String[][0] is VALUE, String[][1] is TEXT
	 * @param checkValue
	 *            被选中的值
	 */
	public static String getOptionsStr(String[][] arr, String checkValue) {
		return pri_getOptionsStr(arr, false, checkValue);
	}

	/**
	 * return <OPTION VALUE='con'>con-text</OPTION>
	 * 
	 * @param arr
	 *            String[][0] is VALUE, String[][1] is TEXT
	 */
	public static String getOptionsStrLongText(String[][] arr) {
		return pri_getOptionsStr(arr, true, null);
	}

	/**
	 * return <OPTION VALUE='con'>con-text</OPTION>
	 * 
	 * @param arr
	 *            String[][0] is VALUE, String[][1] is TEXT
	 * @param checkValue
	 *            被选中的值
	 */
	public static String getOptionsStrLongText(String[][] arr, String checkValue) {
		return pri_getOptionsStr(arr, true, checkValue);
	}

	private static String pri_getOptionsStr(String[][] arr, boolean longFlag, String checkValue) {
		if (arr == null)
			return "";
		StringBuffer ret = new StringBuffer();
		String checked = "";
		for (int i = 0; i < arr.length; i++) {
			// 选择比较
			if (checkValue != null) {
				if (arr[i][0].equals(checkValue)) {
					checked = " selected";
				} else {
					checked = "";
				}
			}
			ret.append("<OPTION VALUE='").append(escapeHtml(arr[i][0])).append("'").append(checked).append(">");
			if (longFlag) {
				ret.append(escapeHtml(arr[i][0])).append("-");
			}
			ret.append(escapeHtml(arr[i][1])).append("</OPTION>");
		}
		return ret.toString();
	}

	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
