/*
 * Compares values as numbers parsed from their trimmed strings, counting each call; null sorts
 * before any value and blank before any non-blank string.
 */
package ToolsApi.zxy.com.util.array2.sort;

/**
 * 数值型字符串排序
 */
public final class CompStringByNumber extends IComper {
	protected int compareTo(Object first, Object second)
	{
		comptimes++;
		if(first == null || second == null)
		{
			if(first == null && second == null)
				return 0;
			return first == null?-1:1;
		}
		
		String sa = ((String)first).trim()
				,sb = ((String)second).trim();
		if(sa.length() ==0 || sb.length() ==0)
		{
			if(sa.length() ==0 && sb.length() ==0)
				return 0;
			return sa.length() ==0?-1:1;
		}
		
		// Non-numeric text throws NumberFormatException from the Double constructor.
		double da = new Double(sa),db = new Double(sb);
		if(da == db)
			return 0;
		return da > db?1:-1;
	}	
}
