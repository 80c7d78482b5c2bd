/*
 * Parses a trimmed non-negative int and returns -1 for null, empty, negative or unparsable text: "
 * 12 " gives 12, "-3" gives -1.
 */
package ToolsApi.zxy.com.db.pool.jdbc;

/**工具
 */
final class _Funs {
	
	/**
	 * 解析非负整数,无效时返回-1
	 */
	public static int _getPosInteger( String value)
	{		
		if(value==null) return -1;
		value=value.trim();
		if(value.length()==0)return -1;
		try
		{
			int k=Integer.parseInt(value);
			if(k<0)return -1;
			return k;
		}catch(Exception e)
		{
			return -1;
		}
	}

}
