/*
 * Sorts the rows of a two-dimensional array in place by the column idx with selection sort,
 * swapping whole rows. Each pass finds the smallest key after position i and swaps that row into
 * i. Debug mode times the run and checks adjacent pairs.
 */
package ToolsApi.zxy.com.util.array2.sort;

/**
 * 选择排序-->低效
 */
@Deprecated
public final class Array2SortSelect extends IArray2Sort {

	//	排序
	@Override
	protected void pro_sonSort(IComper sortComper) {
		this.comper = sortComper;
		long startTime = System.currentTimeMillis();
		pri_realSort();
		if(super.isDebug())
		{
			long endTime = System.currentTimeMillis();
			super.log("排序运行时间： " + (endTime-startTime) + "ms," + ((endTime-startTime)/1000.0) + "秒");	
			boolean isOk = true;
			for(int i=0;i<datas.length - 1;i++)
			{
				if(comper.compareTo(datas[i][idx], datas[i+1][idx]) > 0)
				{
					isOk = false;
					break;
				}
			}
			super.log("验证数据......" + (isOk?"成功":"有错误"));	
			super.log("比较" + comper.getComptimes() + "次, 交换" + exchangetimes + "次");	
		}
	}
	private IComper comper = null;
	private int exchangetimes = 0;
	private void pri_realSort()
	{
		Object minvalue = null,tmpvalue = null;
		int data_lenth = datas.length;
		Object[] tmparray = null;
		for(int i=0;i<data_lenth-1;i++)
		{
			int min_pos = i;
			minvalue = datas[i][idx];
			// A null key at i is left in place and the pass is skipped.
			if(minvalue == null)
				continue;
			for(int j=i+1;j<data_lenth;j++)
			{
				tmpvalue = datas[j][idx];
				// A null key found later is taken as the minimum at once and the scan stops.
				if(tmpvalue == null)
				{
					min_pos = j;
					break;
				}
				if(comper.compareTo(tmpvalue,minvalue) < 0)
				{
					min_pos = j;
					minvalue = tmpvalue;
				}
			}
			if(min_pos == i)
				continue;
			tmparray = datas[min_pos];
			datas[min_pos] = datas[i];
			datas[i] = tmparray;
		}
	}

}
