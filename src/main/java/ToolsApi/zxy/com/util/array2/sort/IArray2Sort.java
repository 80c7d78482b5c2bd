/*
 * Base for the row sorters: sort stores the array and column, runs the subclass's pro_sonSort with
 * the set comparer or a _defaultComp, and reverses the rows for descending order.
 */
package ToolsApi.zxy.com.util.array2.sort;

import ToolsApi.global.inner._Debug_;

/**
 * 
 * 二维数组排序-->抽象
 */
public abstract class IArray2Sort extends _Debug_ {
	
	/**
	* 排序的参数
	*/
	protected Object[][] datas = null;
	protected int idx;
	
	// 比较器
	private IComper comperInstance = null;
	private boolean isOrderAsc = true;
	public boolean isOrderAsc()
	{
		return isOrderAsc;
	}
	public void setOrderAsc(boolean isOrderAsc)
	{
		this.isOrderAsc = isOrderAsc;
	}
	public void setComper(IComper comper)
	{
		this.comperInstance = comper;
	}
	public Object[][] sort(Object[][] arrays2,int index)
	{
		// Null or single-row input is returned untouched, without using a comparer.
		if(arrays2 == null || arrays2.length < 2)
			return arrays2;
		IComper useComper = this.comperInstance;
		if(useComper == null)
		{
			super.log("未设置比较器，自动使用默认比较器");
			useComper = new _defaultComp();
		}
		idx = index;
		datas = arrays2;
		pro_sonSort(useComper);
		// Descending order reverses the ascending result; for five rows, pairs 0/4 and 1/3 swap
		// and 2 stays.
		if(!isOrderAsc)
		{
			int data_lenth = datas.length;
			int right = 0;
			Object[] tmparray = null;
			for(int left=0;left<data_lenth;left++)
			{
				right = data_lenth - 1 - left;
				if(left>=right)
					break;
				tmparray = datas[left];
				datas[left] = datas[right];
				datas[right] = tmparray;
			}
		}
		Object[][] ret = datas;
		// Clearing datas keeps the sorter from holding the caller's array after returning.
		datas = null;
		return ret;
	}
	//	排序的正式步骤
	protected abstract void pro_sonSort(IComper sortComper);
}
