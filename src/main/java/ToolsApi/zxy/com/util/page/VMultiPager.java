/*
 * Ignores non-positive page size and page number, so earlier values stay, and answers false to the
 * base class's last-page check.
 */
package ToolsApi.zxy.com.util.page;

/**
 * 
 * 多数据库分页组件
 * 当页码大于最大页码时,获取的记录数为空.
 * 
 *
 */
public final class VMultiPager extends IMultiPager {

	@Override
	public void setPageSize(int pageSize){
		if(pageSize>0)
			super.setPageSize(pageSize);
	}
	
	@Override
	public void setPageNo(int pageNo){
		if(pageNo>0)
			super.setPageNo(pageNo);
	}
	
	@Override
	protected boolean isSetLastPageWhenBigThanPageCount() {
		return false;
	}

}
