/*
 * Counts each call, puts nulls first and otherwise uses the values' Comparable order.
 */
package ToolsApi.zxy.com.util.array2.sort;

/**
 * 默认比较器：null在前，其它按值的自然顺序(Comparable)比较
 */
final class _defaultComp extends IComper {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected int compareTo(Object first, Object second)
	{
		comptimes++;
		if(first == null || second == null) // null在前
			return (first == null?0:1) - (second == null?0:1);
		return ((Comparable)first).compareTo(second);
	}
}
