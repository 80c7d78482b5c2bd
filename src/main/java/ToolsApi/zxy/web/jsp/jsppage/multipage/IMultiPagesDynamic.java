package ToolsApi.zxy.web.jsp.jsppage.multipage;

/**
 * <p>
 * 过程：
 * 1.创建该子类对象
 * 2.调用setRecordCount
 * 3.调用init
 * 4.获得limit传递给查询sql
 * 
 * 5.调用getHtmls()显示分页控件
 * </p>
 */
@Deprecated
public abstract class IMultiPagesDynamic extends IWebMultiPage{
}
