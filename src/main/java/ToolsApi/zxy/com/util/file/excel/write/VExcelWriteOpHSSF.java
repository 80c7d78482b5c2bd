/*
 * Builds an Excel 97-2003 workbook in memory row by row and writes it to a file or a stream on
 * save. The constructors create the workbook and two shared cell styles: a bold 12-point title
 * style and a 10-point detail style. createSheet must be called before the first writeTitle or
 * write. Each row goes to the current sheet as string cells, and once a sheet holds maxRowInSheet
 * rows a new sheet is opened automatically. Column widths are applied to a sheet when it is left,
 * either by the next createSheet or by save.
 */
package ToolsApi.zxy.com.util.file.excel.write;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * <p>Description: excel2003版本报表打印对象 </p>
 */

final public class VExcelWriteOpHSSF extends IExcelWriteOp {
    //生成样式对象
    private HSSFCellStyle Title_style,Detail_style;              //二种样式
    /**
     * Next row index to create in the current sheet, and also the row count checked against
     * maxRowInSheet.
     */
    private int sheetRowCount=0;//一张表格的当前行数
    private int sheetCount=0; //excel工作表表总数
    /**
     * Widest row written to the current sheet; setColumnWidth uses it to decide how many columns
     * get a width.
     */
    private int sheetColumnCount=0; //一张表格的列数
    private HSSFWorkbook workbook=null;//excel工作本表对象
    private HSSFSheet sheet=null;  //excel当前的表格对象
    
    
    public VExcelWriteOpHSSF(File s_file) throws Exception {
        super(s_file);
        init();
    }
    
    public VExcelWriteOpHSSF(OutputStream os) throws Exception {
        super(os);
        init();
    }
    
    private void init(){
        workbook = new HSSFWorkbook();
        // 样式 ============================================>start
        HSSFFont font = workbook.createFont();
        font.setFontName("宋体");
        font.setFontHeightInPoints((short) 12);
        font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

        Title_style = workbook.createCellStyle();
        Title_style.setFont(font);
        Title_style.setWrapText(false);

        // 样式 ============================================>end
        
        font = workbook.createFont();
        font.setFontName("宋体");
        font.setFontHeightInPoints((short) 10);
        
        Detail_style = workbook.createCellStyle();
        Detail_style.setFont(font);
        Detail_style.setWrapText(false);
    }
    

    
    /**
     * 创建一张表格
     * @param sheetname  表名
     */
    @Override
    public void createSheet(String sheetname) {
        // Runs before sheet is replaced, so the widths go to the sheet being left, sized by its
        // widest row.
        setColumnWidth();
        sheet=workbook.createSheet();
        sheetCount++;    
        super.log(new StringBuilder("新建sheet,当前工作表数:").append(sheetCount).toString());
        sheetRowCount=0;   
        sheetColumnCount=0;
        
        if(sheetname==null)sheetname=new StringBuilder("VP").append(sheetCount).toString();
        // Index sheetCount-1 matches the new sheet because sheets are created only here; a null
        // name becomes VP plus the count, e.g. VP2 for the second sheet.
        workbook.setSheetName(sheetCount-1,sheetname);
    }

    
    //给当前sheet列设置宽度
    private void setColumnWidth(){
        if(sheet!=null){
            for(int i=0;i<sheetColumnCount;i++){ 
                // POI measures width in 1/256 of a character, so 5000 is about 19.5 characters.
                sheet.setColumnWidth(i,5000); 
            }  
        }
    }
    

    
    private void _write(String[] contents,HSSFCellStyle style) throws Exception{
        if(contents==null)return;
        if(sheet==null)throw new Exception("至少需要创建一个工作表,请调用createSheet(String sheetname)方法.");
        // With maxRowInSheet at 100, the 101st row goes to row 0 of a new sheet VP2, which starts
        // without a title row.
        if((sheetRowCount+1) > maxRowInSheet)createSheet(null);
        
        if(sheetColumnCount<contents.length)sheetColumnCount = contents.length;

        //创建一个行
        HSSFRow row = sheet.createRow(sheetRowCount++);
        for (int i = 0; i < contents.length; i++) {
            //(一个行中)创建一个 Cell i表示左上角的列数,按0计算
            HSSFCell cell = row.createCell(i);
            cell.setCellStyle(style);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);

            //Cell中的文本内容,设置行中第cell列内容
            cell.setCellValue(new HSSFRichTextString(contents[i]));
        }
    }


    /**
     * 写入一行标题,依赖于createSheet方法
     */
    @Override
    public void writeTitle(String[] contents)throws Exception {
        _write(contents,Title_style);
    }

    /**
     * 写入一行内容数据,依赖于createSheet方法
     */
    @Override
    public void write(String[] contents)throws Exception{
        _write(contents,Detail_style);
    }

    @Override
    public void save() throws Exception {
        if(workbook==null)throw new Exception("excel对象不存在.");
        setColumnWidth();
        if(os!=null){
            // The stream is written here but is neither flushed nor closed.
            workbook.write(os);//保存excel文件
        }else{
            FileOutputStream fos=null;
            try {
                fos=new FileOutputStream(f_serverSaveFileName);
                workbook.write(fos);//保存excel文件
                fos.flush();
            }catch(Exception e){
                // Wraps any failure to open or write the file with its message; the close in
                // finally still runs.
                throw new Exception(new StringBuilder("excel写入磁盘文件失败[").append(e.getMessage()).append("]").toString());
            }finally{
                //finally中若有异常将会屏蔽了try/catch中的异常哦,注意
                VClose.close(fos);
            }
        }
    }
}
