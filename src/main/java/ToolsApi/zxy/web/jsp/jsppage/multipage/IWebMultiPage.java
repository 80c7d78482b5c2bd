/*
 * Builds an HTML pager widget for a servlet page on top of the page number, page size and record
 * count kept by IMultiPager. init reads the requested page number from request parameters, and
 * also the page size when the user may change it. getHtmls then clamps the page number and emits
 * buttons plus inline script functions that resubmit a named form with a jspPageno query
 * parameter. printFormHiddenVars echoes the jump and size parameters as hidden inputs so they
 * survive a resubmission. setHtmlClassNames runs at the start of init, so subclasses set their CSS
 * class fields there before getHtmls reads them.
 */
package ToolsApi.zxy.web.jsp.jsppage.multipage;

import ToolsApi.zxy.com.util.page.IMultiPager;
import ToolsApi.zxy.com.util.verify.VVerify;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * The safe usage:
 * 1.create sub extends object
 * 2.set some methods of the sub object
 * 3.call init(request)
 * 4.call getHtmls(form name)
 * </p>
 */
public abstract class IWebMultiPage extends IMultiPager {
    /**
     * Upper bound for a user-supplied page size in init; changed only through
     * setPageSize(int,int).
     */
    private int maxPageSize=20;
    private boolean canChangePageSizeByUser=false;//是否让客户(用户)端更改，默认不准更改
    
    protected String buttonHtmlClassName="";//提供开发者设置
    protected String textHtmlClassName="";//提供开发者设置
    protected abstract void setHtmlClassNames();
    
    @Override
    protected final boolean isSetLastPageWhenBigThanPageCount(){return true;}
    
    /**
     * 设置 [每页记录数]
     * @param pageSize 每页记录数
     * @param maxPageSize 常量：每页最大记录数
     * @throws Exception 
     */
    public final void setPageSize(int pageSize,int maxPageSize) throws Exception{
    	// For example (30,20) or (0,20) throws, while (10,20) stores 10 as the page size and 20 as
    	// the cap.
    	if (pageSize<=0 || maxPageSize<=0 || pageSize>maxPageSize){
    		throw new Exception("分页控件传递参数不合法,必须为正数，且每页最大记录数不小于每页记录数");
    	}
    	super.setPageSize(pageSize);
    	this.maxPageSize=maxPageSize;
    }
    
    /**
     * 设置是否将[用户手动输入的每页记录数对话框]显示到页面控件中
     * @param b false:默认不显示客户指定，true:显示
     */
    public final void canChangePageSizeByUser(boolean b){
    	this.canChangePageSizeByUser=b;
    }
    
    /**
     * 在实例化对象过程中状态，主要功能：1.根据页请求设置当前页 2.开发者设置的某些状态在这里处理
     */
    public final void init(HttpServletRequest request){
        // Runs on every init call, before any request parsing, so the class names are ready when
        // getHtmls builds markup.
        this.setHtmlClassNames();
        
        if (request!=null){
        	// jspPageno, sent by the button scripts, wins over jspPagenoGoto, the typed box, when
        	// both are present.
        	String str=null;
        	// [前台、后台]设置页号
        	if (request.getParameter("jspPageno")!=null){
        		str=request.getParameter("jspPageno");//后台上一页等程序提交过来的
        	}
        	else if (request.getParameter("jspPagenoGoto")!=null){
        		str=request.getParameter("jspPagenoGoto");//前台转到输入页号
        	}
        	// Empty, non-integer or non-positive values leave the page number unchanged; values
        	// above the page count are clamped later in getHtmls.
        	if (str!=null && str.length()>0 && VVerify.isInteger(str)){
        		int num=Integer.parseInt(str);
        		if (num>0){
        			super.setPageNo(num);
        		}
        	}
        	//允许客户端更改[每页页号对话框]时,该参数请求页面会传递
        	str=request.getParameter("jspPagesize");
        	if (canChangePageSizeByUser && str!=null && str.length()>0 && VVerify.isInteger(str)){
        		int num=Integer.parseInt(str);
        		// Ignored unless canChangePageSizeByUser is true; with a cap of 20, "50" is
        		// ignored and "10" is applied.
        		if (num>0 && num<=maxPageSize){
        			super.setPageSize(num);
        		}
            }
        }
    }
    
    
    /**
     * The scripts find the form with getElementById, so the form needs the id "form1" here.
     */
    public final String getHtmls(){
    	return this.getHtmls("form1");
    }
    
    /**
     * 返回可以站页面的Html代码String
     * @return
     */
    public final String getHtmls(String formName){
    	//如果手动设置，或者因为在web中即使只在服务端编译了一次，但是依然当作新请求，那么pageNo有可能>pageCount
    	if (super.getPageNo()>super.getPageCount())
    		super.setPageNo(super.getPageCount());
    	
        StringBuffer buf=new StringBuffer();

        buf.append("<span class='"+this.textHtmlClassName+"' style='white-space:nowrap;'>");
        
        //特殊的信息：例如我省份会先点击某个条目跳转到另外一个页面
        buf.append( this.getSpecialHtml() );
        
        //页号[1/3] 记录数[5]
        buf.append("&nbsp;"+"页号["+super.getPageNo()+"/"+super.getPageCount()+"]&nbsp;记录数["+super.getRecordCount()+"]&nbsp;");
        // The editable box is named jspPagesize so its submitted value reaches init on the next
        // request.
        if (canChangePageSizeByUser)
        	buf.append("每页<input type='text' name='jspPagesize' maxlength='6' style='width:30px' value='"+super.getPageSize()+"' />条&nbsp;");
        else
        	buf.append("每页["+super.getPageSize()+"]条&nbsp;");
        
        // First and previous share one disabled flag, next and last another; on page 1 of 3 only
        // first and previous are disabled.
        boolean isDisabled=false;
        //0.第一页
        if (super.getPageCount()<=1 || super.getPageNo()==1)
            isDisabled=true;
        buf.append("<input type='button' class='"+this.buttonHtmlClassName+"' " +
        		"value='第一页' onclick='javascript:js_firstpage();' "+(isDisabled?"disabled":"")+" />");
        //1.上一页
        buf.append("<input type='button' class='"+this.buttonHtmlClassName+"' " +
        		"value='上一页' onclick='javascript:js_prevpage();' "+(isDisabled?"disabled":"")+" />");
        //2.下一页
        isDisabled=false;
        if (super.getPageCount()<=1 || super.getPageNo()==super.getPageCount())
            isDisabled=true;
        buf.append("<input type='button' class='"+this.buttonHtmlClassName+"' " +
        		"value='下一页' onclick='javascript:js_nextpage();' "+(isDisabled?"disabled":"")+" />");
        //3.最后一页
        buf.append("<input type='button' class='"+this.buttonHtmlClassName+"' " +
        		"value='最后一页' onclick='javascript:js_lastpage();' "+(isDisabled?"disabled":"")+" />&nbsp;");
        //5.跳转到
        buf.append("转到第<input type='text' name='jspPagenoGoto' maxlength='6' style='width:30px' value='"+super.getPageNo()+"' />页");
        //6.按钮
        buf.append("<input type='button' value=' 确 定 ' class='"+this.buttonHtmlClassName+"' " +
        		"onclick='javascript:js_gotopage();' />"
        		);

        buf.append("</span>");

        buf.append("<script type=\"text/javascript\">\n");
        
        //---防止双击后提交两次
        buf.append("var _pageClickJumpFlagAAAA=0;");
        // Prepended to every script function; after the first click the flag stays 1, so later
        // clicks return until the page reloads.
        String _checkClickedAgain="if (_pageClickJumpFlagAAAA==1){return;} _pageClickJumpFlagAAAA=1;";
        
        String theForm="document.getElementById(\""+formName+"\")";
        
        buf.append("function js_firstpage(){"+_checkClickedAgain+theForm+".action='?jspPageno=1';"+theForm+".submit();}\n");
        // Target page numbers are fixed at render time; on page 3 the previous script sends
        // jspPageno=2 and the next script sends 4.
        buf.append("function js_prevpage(){"+_checkClickedAgain+theForm+".action='?jspPageno="+(super.getPageNo()-1)+"';"+theForm+".submit();}\n");
        buf.append("function js_nextpage(){"+_checkClickedAgain+theForm+".action='?jspPageno="+(super.getPageNo()+1)+"';"+theForm+".submit();}\n");
        buf.append("function js_lastpage(){"+_checkClickedAgain+theForm+".action='?jspPageno="+(super.getPageCount())+"';"+theForm+".submit();}\n");
        // Submits with no jspPageno, so init falls back to the jspPagenoGoto value typed in the
        // form.
        buf.append("function js_gotopage(){"+_checkClickedAgain+theForm+".action='?';"+theForm+".submit();}\n");

        buf.append("</script>\n");
        
        return buf.toString();
    }
    
    /**
     * 特殊的信息：例如我省份会先点击某个条目跳转到另外一个页面显示details信息，可以显示这个数据
     */
    protected String getSpecialHtml(){
    	// Returns empty by default; subclasses override it to insert markup at the start of the
    	// widget's span.
    	return "";
    }
    
    /**
     * 静态方法---根据请求对象获得请求参数，赋值给隐藏参数（在组织复杂表单查询时，查询条件也要通过隐藏参数重传时使用）
     * @param request
     * @return
     */
    public static String printFormHiddenVars(HttpServletRequest request){
    	// Only parameters that are present produce inputs, so a request without either returns an
    	// empty string.
    	StringBuffer buf=new StringBuffer();
    	
        //设置页号，以免页面丢失
        String s=request.getParameter("jspPagenoGoto");
        if (s!=null)
        	buf.append("<input type='hidden' name='jspPagenoGoto' value='"+escapeHtml(s)+"' />");

        //设置每页记录数
        s=request.getParameter("jspPagesize");
        if (s!=null)
        	buf.append("<input type='hidden' name='jspPagesize' value='"+escapeHtml(s)+"' />");
        
        return buf.toString();
    }

    // 转义HTML属性值中的特殊字符
    private static String escapeHtml(String s){
    	// The & is replaced first so the entities added by the later replacements are not escaped
    	// twice; for example "<a" becomes "&lt;a".
    	return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
    			.replace("\"","&quot;").replace("'","&#39;");
    }
}
