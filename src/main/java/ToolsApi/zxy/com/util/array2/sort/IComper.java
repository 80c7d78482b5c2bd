/*
 * Comparer base with a counter that implementations increment per comparison.
 */
package ToolsApi.zxy.com.util.array2.sort;

public abstract class IComper
{
	protected int comptimes = 0;//比较次数
	public int getComptimes()
	{
		return comptimes;
	}
	protected abstract int compareTo(Object first, Object second);
}
