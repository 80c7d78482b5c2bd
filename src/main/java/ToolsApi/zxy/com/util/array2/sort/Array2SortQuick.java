/*
 * Sorts the rows of a two-dimensional array in place by the column idx using quicksort. pri_sort
 * recurses on row ranges, choosing a median-of-three pivot and partitioning, and hands ranges of
 * nine rows or fewer to insertion sort. Whole rows are moved, so the other columns stay with their
 * keys. The comparer, exchange and call counters are instance fields and are only reported when
 * debug is on.
 */
package ToolsApi.zxy.com.util.array2.sort;

/**
 * 二维数组快速排序-->平均执行
 */
@SuppressWarnings("unused")
public final class Array2SortQuick extends IArray2Sort {
	
	// 	排序
	@Override
	protected void pro_sonSort(IComper sortComper) {
		this.comper = sortComper;
		long startTime = System.currentTimeMillis();
		pri_sort(0, datas.length-1);
		if(super.isDebug())
		{
			long endTime = System.currentTimeMillis();
			super.log("排序运行时间： " + (endTime-startTime) + "ms," + ((endTime-startTime)/1000.0) + "秒");	
			// Debug check: any adjacent pair compared as greater marks the result as wrong.
			boolean isOk = true;
			for(int i=0;i<datas.length - 1;i++)
			{
				if(comper.compareTo(datas[i][idx], datas[i+1][idx]) > 0)
				{
					isOk = false;
					break;
				}
			}
			if(!isOk)
				super.log("验证数据......" + "有错误");
			else
				super.log("验证成功");
			super.log("比较" + comper.getComptimes() + "次, 交换" + exchangetimes + "次,"
					+ " 主排序调用" + runTimes + "次，子排序次数" + insertSortTimes + "次");	
		}
	}
	private IComper comper = null;
	private int exchangetimes = 0;
	private int runTimes = 0;
	private int insertSortTimes = 0;	
	private void pri_sort(int left,int right)
	{
		runTimes++;
		int size = right-left+1;
		// Besides speed, this keeps medianOf3 and partitionIt from seeing ranges under three rows,
		// which they need for their sentinels.
		if (size <=9)
		{
			// 小区间直接用插入排序
			insertionSort(left, right);
		}
		else
		{
			//枢纽的值限制在三个极限值之间，以优化性能
			Object median = medianOf3(left, right);
			int partition = partitionIt(left, right, median);
			pri_sort(left, partition-1);
			pri_sort(partition+1, right);
		}
	}

	// 对 left 到 right（含）之间的行做插入排序
	private void insertionSort(int left, int right)
	{	
		insertSortTimes++;
		int out, in;
		for(out=left+1; out<=right; out++)
		{
			Object temp = datas[out][idx]; // remove marked
			Object[] tempArray = datas[out];
			in = out; // item...
			// Equal keys are shifted too, so rows with equal keys do not keep their input order
			// here.
			while(in>left && comper.compareTo(datas[in-1][idx], temp)>=0)
			{
				datas[in] = datas[in-1]; // ...shifted right
				--in; // going down list
				exchangetimes++;
			}
			datas[in] = tempArray; // insert marked item
			exchangetimes++;
		} // end for
	} // end insertionSort()
	
	// 三数取中，把枢纽行放到 right-1 位置并返回枢纽值
	// ---------------------------------------------------------
	private Object medianOf3(int left, int right)
	{
		// For rows 0..20, center is 10; after the three swaps, left holds the smallest and right
		// the largest of the three keys.
		int center = (left+right)/2;
		Object[] tmp = null;
		if(comper.compareTo(datas[left][idx], datas[center][idx]) > 0)
		{
			tmp = datas[left];
			datas[left] = datas[center];
			datas[center] = tmp;
			exchangetimes++;
		}	
		if(comper.compareTo(datas[left][idx], datas[right][idx]) > 0)
		{
			tmp = datas[left];
			datas[left] = datas[right];
			datas[right] = tmp;
			exchangetimes++;
		}	
		if(comper.compareTo(datas[center][idx], datas[right][idx]) > 0)
		{
			tmp = datas[center];
			datas[center] = datas[right];
			datas[right] = tmp;
			exchangetimes++;
		}		
		// The median moves to right-1, so the leftPtr scan stops at the pivot and the rightPtr
		// scan stops at datas[left], which is no greater than the pivot.
		tmp = datas[center];
		datas[center] = datas[right-1];
		datas[right-1] = tmp;
		exchangetimes++;
		return datas[right-1][idx];
	}
	
	// 按枢纽值分区，返回枢纽最终所在的位置
	private int partitionIt(int left, int right, Object pivot)
	{	
		// Starts at left and rightPtr at right-1 because both are pre-incremented and
		// pre-decremented before use, skipping the two rows already placed.
		int leftPtr = left; // right of first element
		int rightPtr = right-1; // left of (pivot)
		
		Object[] tmp = null;
		while(true)
		{ // find bigger
			leftPtr++;
			if( comper.compareTo(datas[leftPtr][idx], pivot) >= 0)
			{
				// find smaller
				do{
					rightPtr--;		
				}while (comper.compareTo(datas[rightPtr][idx], pivot) > 0);
			}	
			else
				continue;
			
			// On crossing, the pivot row at right-1 is swapped into leftPtr, its final position,
			// so pri_sort recurses on either side of it.
			if(leftPtr >= rightPtr) // if pointers cross
			{
				tmp = datas[leftPtr];
				datas[leftPtr] = datas[right-1];
				datas[right-1] = tmp;
				exchangetimes++;
				return leftPtr; // partition done
			}	
			else
			{ // not crossed, so swap elements
				tmp = datas[leftPtr];
				datas[leftPtr] = datas[rightPtr];
				datas[rightPtr] = tmp;
				exchangetimes++;
			} // end else (not crossed)
		} // end while true
	} // end partitionIt()
}
