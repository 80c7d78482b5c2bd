/*
 * Writes a workbook as XML Spreadsheet markup (the urn:schemas-microsoft-com:office:spreadsheet
 * format) through a UTF-8 character writer. The constructors write the header and two cell styles
 * at once. createSheet closes any open worksheet and opens a new one, and title and detail rows
 * are then written with their own styles. A row that would pass maxRowInSheet opens a fresh sheet
 * automatically. save closes the last worksheet and the Workbook element. sheetCount,
 * sheetRowCount and the column-width flag are shared across these calls, and a write failure
 * closes a file-backed writer before rethrowing.
 */
package ToolsApi.zxy.com.util.file.excel.write;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

final public class VExcelWriteOpXml extends IExcelWriteOp {
    private final String STYLE_TITLE="sTitle";
    private final String STYLE_DETAIL="sDetail";
    
    private int sheetRowCount=0; //一张表格的当前行数
    private int sheetCount=0;   //excel工作表表总数
    /**
     * Reset for each sheet so that Column elements are emitted once per worksheet, from the first
     * row written to it.
     */
    private boolean currentSheetWidthFlag=false; //当前sheet是否设置列宽标志
    private OutputStreamWriter fhandle=null; //输出字符流

    
    public VExcelWriteOpXml(File s_file) throws Exception {
        super(s_file);
        init();
    }
    
    public VExcelWriteOpXml(OutputStream os) throws Exception {
        super(os);
        init();
    }
    
    
    //关闭文件
    private void pri_colse(){
        //os流由外部负责关闭哦,这里只关闭了文件流
        if(f_serverSaveFileName != null)
            VClose.close(fhandle);
    }

    //转义XML特殊字符
    private static String xmlEscape(String s){
        if(s==null)return null;
        // "&" is replaced first so that entities produced by later replacements are not escaped
        // again: "<" becomes "&lt;", not "&amp;lt;".
        return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
                .replace("'","&apos;").replace("\"","&quot;");
    }

    //以UTF-8编码初始化并写入文件头
    private void init() throws Exception{
        try{
            // A file target gets its own FileOutputStream; otherwise the caller's stream is
            // wrapped. Both use UTF-8, which matches the encoding-free XML declaration.
            if(f_serverSaveFileName != null){
                fhandle=new OutputStreamWriter(new FileOutputStream(f_serverSaveFileName),"UTF-8");
            }else{
                fhandle=new OutputStreamWriter(os,"UTF-8");
            }
            
            // Everything up to the closed Styles element goes out in one write; Workbook stays
            // open until save.
            StringBuffer all_buf=new StringBuffer(3000);
            all_buf.append("<?xml version='1.0'?>\n");
            all_buf.append("<?mso-application progid='Excel.Sheet'?>\n");
            all_buf.append("<Workbook xmlns='urn:schemas-microsoft-com:office:spreadsheet'\n");
            all_buf.append(" xmlns:o='urn:schemas-microsoft-com:office:office'\n");
            all_buf.append(" xmlns:x='urn:schemas-microsoft-com:office:excel'\n");
            all_buf.append(" xmlns:ss='urn:schemas-microsoft-com:office:spreadsheet'\n");
            all_buf.append(" xmlns:html='http://www.w3.org/TR/REC-html40'>\n");
            all_buf.append(" <DocumentProperties xmlns='urn:schemas-microsoft-com:office:office'>\n");
            all_buf.append("  <Version>11.6568</Version>\n");
            all_buf.append(" </DocumentProperties>\n");
            all_buf.append(" <OfficeDocumentSettings xmlns='urn:schemas-microsoft-com:office:office'>\n");
            all_buf.append(" </OfficeDocumentSettings>\n");
            all_buf.append(" <ExcelWorkbook xmlns='urn:schemas-microsoft-com:office:excel'>\n");
            all_buf.append("  <WindowHeight>10005</WindowHeight>\n");
            all_buf.append("  <WindowWidth>10005</WindowWidth>\n");
            all_buf.append("  <WindowTopX>120</WindowTopX>\n");
            all_buf.append("  <WindowTopY>135</WindowTopY>\n");
            all_buf.append("  <AcceptLabelsInFormulas/>\n");
            all_buf.append("  <ProtectStructure>False</ProtectStructure>\n");
            all_buf.append("  <ProtectWindows>False</ProtectWindows>\n");
            all_buf.append(" </ExcelWorkbook>\n");
            all_buf.append(" <Styles>\n");

            //二个样式
            all_buf.append("<Style ss:ID='").append(STYLE_TITLE).append("'>\n");
            all_buf.append("   <Alignment ss:Horizontal='Center' ss:Vertical='Center'/>\n");
            all_buf.append("   <Font ss:FontName='宋体' x:CharSet='134' ss:Size='12' ss:Bold='1'/>\n");
            all_buf.append("</Style>\n");
            all_buf.append("<Style ss:ID='").append(STYLE_DETAIL).append("'>\n");
            all_buf.append("   <Alignment ss:Horizontal='Center' ss:Vertical='Center'/>\n");
            all_buf.append("   <Font ss:FontName='宋体' x:CharSet='134' ss:Size='10' ss:Bold='0'/>\n");
            all_buf.append("</Style>\n");

            all_buf.append(" </Styles>\n");

            fhandle.write(all_buf.toString());
            //调用save时写入</Workbook>结束文档
        }catch(Exception e){
            pri_colse();
            throw e;//传递给外部处理
        }
    }
    
    //结束一张表,为新表做准备
    private void endASheet() throws Exception{
        // Before the first createSheet no worksheet is open, so there is nothing to close; this
        // lets createSheet and save call it unconditionally.
        if(sheetCount<=0)return;
        fhandle.write("</Table>\n");
        StringBuffer buf=new StringBuffer();
        buf.append("<WorksheetOptions xmlns='urn:schemas-microsoft-com:office:excel'>\n");
        buf.append("</WorksheetOptions>\n");
        fhandle.write(buf.toString());
        fhandle.write("</Worksheet>\n");
    }

    /* 创建一张工作表
     */
    @Override
    public void createSheet(String sheetname) throws Exception {
        try{
            endASheet();
            sheetCount++;     //excel工作表表总数
            sheetRowCount=0;  //一张表格的当前行数
            //创建一个新表

            super.log(new StringBuilder("新建sheet,当前工作表数:").append(sheetCount).toString());

            // An empty or null name is replaced by a counter-based one, e.g. the third sheet
            // becomes "VX3".
            if(sheetname==null || sheetname.length()==0)
                sheetname="VX"+sheetCount;
            fhandle.write(new StringBuilder("<Worksheet ss:Name='").append(xmlEscape(sheetname)).append("'>\n").toString());
            fhandle.write("<Table>\n");
            currentSheetWidthFlag=false;
        }catch(Exception e){
            pri_colse();
            throw e;
        }
    }

    
    
    private void _write(String[] contents,String style) throws Exception {

        try{
            // A null row is skipped and does not count toward the row limit.
            if(contents==null)return;
            if(sheetCount<=0)throw new Exception("至少需要创建一个工作表,请调用createSheet(String sheetname)方法.");
            
            // Rollover example: with the limit at 65536, once 65536 rows are written the next row
            // gives 65537 > 65536, so a new sheet named VX<n> is opened. The title row is not
            // repeated there.
            if((sheetRowCount+1) > maxRowInSheet)createSheet(null);
            
            // Column elements must precede rows inside Table; one 100-wide column is emitted per
            // cell of this first row.
            if(!currentSheetWidthFlag){
                for (int i = 0; i < contents.length; i++) {
                    fhandle.write("<Column ss:AutoFitWidth='0' ss:Width='100'/>\n");
                }
                currentSheetWidthFlag=true;
            }
            
            StringBuffer buf=new StringBuffer(200);
            buf.append("<Row>\n");
            for (int i = 0; i < contents.length; i++) {
                buf.append("<Cell");
                buf.append(" ss:StyleID='").append(style).append("'>");
                // A null cell value stays null after xmlEscape, and appending it writes the text
                // "null".
                buf.append("<Data ss:Type='String'>").append(xmlEscape(contents[i])).append("</Data>");
                buf.append("</Cell>\n");
            }
            buf.append("</Row>\n");
            
            fhandle.write(buf.toString());
            // Flushing after each row pushes the data to the underlying stream as it is produced.
            fhandle.flush(); //确认缓冲区已清空
            // Incremented only after the row has been written, so a failed row does not count.
            sheetRowCount++;
        }catch(Exception e){
            pri_colse();
            throw e;
        }
    }

    @Override
    public void writeTitle(String[] contents) throws Exception {
        // Title rows differ from detail rows only in style and count toward the same row limit.
        _write(contents,STYLE_TITLE);
    }

    @Override
    public void write(String[] contents) throws Exception {
        _write(contents,STYLE_DETAIL);
    }

    /* 保存,输出到文件时关闭文件
     */
    @Override
    public void save() throws Exception {
        try{
            // The last open worksheet must be closed before the Workbook end tag.
            endASheet();
            fhandle.write("</Workbook>\n");
            fhandle.flush(); //确认缓冲区已清空,一般close时都确认了

        }catch(Exception e){
            pri_colse();
            throw e;
        }
        
        // Only the file-backed writer is closed here; a caller-supplied stream is just flushed and
        // left open for the caller. A close failure is rethrown with its message.
        if(f_serverSaveFileName != null){
            try{
                fhandle.close();
            }catch(Exception e){
                throw new Exception(new StringBuilder("excel写入磁盘文件失败[").append(e.getMessage()).append("]").toString());
            }
        }
    }

}
