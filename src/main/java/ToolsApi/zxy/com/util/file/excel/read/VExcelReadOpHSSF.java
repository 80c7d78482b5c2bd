/*
 * Reads one sheet of an Excel 97-2003 (HSSF) workbook into a rectangular String grid held in
 * contents, then answers lookups against it. Options set beforehand (trimming, a fixed column
 * count) shape the next read: read checks the file and sheet index, opens the workbook and passes
 * the sheet to normalRead. normalRead sizes the grid and fills each cell through the overridable
 * getCellValue. After a read, getCell, getRowCount, getColCount and verifyOneRow all work from the
 * stored grid, with absent rows and cells stored as empty strings.
 */
package ToolsApi.zxy.com.util.file.excel.read;

import ToolsApi.global.inner._Debug_;
import ToolsApi.zxy.com.util.close.VClose;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * <p>Description:excel2003版本读取对象 </p>
 */
public  class VExcelReadOpHSSF  extends _Debug_ {
    private boolean isTrim=false;   //String是否去掉两边空格
    /**
     * Zero or below, including the default -1, lets normalRead take the width from the first
     * non-null row.
     */
    private int readColCount=-1;
    
    //excel记录
    private String[][] contents=new String[0][0];
    
    
    public VExcelReadOpHSSF( ){
    }
    
    
    /**
     * 设置是否去掉两边空格
     */
    public final void setTrim(boolean isTrim) {
        this.isTrim = isTrim;
    }
    
    
    /**
     * 指定读取列数
     */
    public final void setReadColCount(int count) {
        this.readColCount = count;
    }
    
    /**
     * 返回true,表示去掉两边空格
     */
    public final boolean isTrim() {
        return isTrim;
    }
    
    /**
     * 取已读取工作表的行数
     */
    public final int getRowCount() {
        return contents.length;
    }
    
    
    
    /**
     * 取已读取工作表的列数
     */
    public final int getColCount() {
        // All rows are allocated with the same width, so the first row's length is the width of
        // the whole grid.
        if(contents.length==0)return 0;
        return contents[0].length;
    }
    
    
    
    /**
     * 返回内容数据
     * @return
     */
    public final String[][] getContents() {
        // Returns the stored array itself, so changes the caller makes show up in later getCell
        // calls.
        return contents;
    }
    
    
    /**
     * 取已读取工作表 row,col 位置(从0开始)中的内容,越界返回空字符串
     */
    public final String getCell(int row0,int col0){
        if(row0<0 || row0>=contents.length)return "";
        if(col0<0 || col0>=contents[row0].length)return "";
        return contents[row0][col0];
    }
    
    
    /**
     * 判断指定的行数据格式是否正常
     * @param row0
     * @param strs
     * @return  空字符串表示行无错误
     */
    public final String verifyOneRow(int row0,String[] strs){
        if(row0 < 0)return "行参数错误";
        if(row0 > contents.length-1)return new StringBuilder("数据不足").append(row0).append("行数据").toString();
        for(int i=0;i<strs.length;i++){
            // getCell makes positions beyond the read width compare as empty strings; a mismatch
            // at row0 = 0, i = 2 is reported as row 1, column 3.
            if(!strs[i].equals(getCell(row0,i))){
                return new StringBuilder("excel文件中第")
                .append(row0+1).append("行,第").append(i+1).append("列内容必须为[")
                .append(strs[i]).append("]").toString();
            }
        }
        return "";
    }
    
    /**
     * 读取指定excel文件的指定工作表 sheetindex0(0开始)表示索引位置工作表,负数异常,
     * 超出工作表数量表示读不到内容
     * @param excelFile  excel文件
     * @param sheetIndex0  工作表的索引位置,索引计算是从0开始的
     * @throws Exception 
     *              excel处理异常
     */
    public final void read(File excelFile,int sheetIndex0) throws Exception {
    	read(excelFile, sheetIndex0, -1);
    }
    
    
    /**
     * 读取指定excel文件的指定工作表 sheetindex0(0开始)表示索引位置工作表,负数异常,
     * 超出工作表数量表示读不到内容
     * @param excelFile  excel文件
     * @param sheetIndex0  工作表的索引位置,索引计算是从0开始的
     * @param readRowCount 指定读取excel行数,否则为所有行数
     * @throws Exception 
     *              excel处理异常
     */
    public final void read(File excelFile,int sheetIndex0,int readRowCount) throws Exception {
        if(sheetIndex0 < 0)throw new  Exception(new StringBuilder("工作表索引位置[").append(sheetIndex0)
                                                  .append("]错误").toString());
        if(excelFile==null || !excelFile.exists() || !excelFile.isFile())
            throw new Exception("Excel读错误:文件不存在");
        
        FileInputStream fi=null;
        try {
            fi = new FileInputStream(excelFile);
            //建立excel对象，创建一个excel的book
            HSSFWorkbook workBook = new HSSFWorkbook(new POIFSFileSystem(fi));
            //取出一个工作表，
            if (sheetIndex0 > workBook.getNumberOfSheets() - 1) {
                // Only logged: contents keeps whatever an earlier read stored, as it also does
                // when normalRead finds no rows or columns.
                log("工作表索引超过范围");
                return;
            }
            HSSFSheet sheet = workBook.getSheetAt(sheetIndex0);
           
            normalRead(sheet, readRowCount);
            
        }finally{
            // Runs on every exit, including the early return and any POI exception.
            VClose.close(fi);
        }  
    }
    
    /**
     * 取处理中的单元格数据的方法,
     * 子类可覆盖以对日期,数字进行格式化
     * @param cell
     * @return
     */
    protected String getCellValue(HSSFCell cell){
        int type=cell.getCellType();
        String str;
        if(type==HSSFCell.CELL_TYPE_NUMERIC){
            // A numeric cell holding 3 comes back as "3.0", the default text of a double.
            str=String.valueOf(cell.getNumericCellValue());
        }else{
            str=cell.getRichStringCellValue().getString();
        }
        return str;
    }
    
    /**
     * excel普通读取方法,读取的列由readColCount决定,
     * 未指定时取第一个非空行的列数
     * @param sheet
     * @param readRowCount 指定读取excel行数,否则为所有行数
     */
     private void normalRead(HSSFSheet sheet,int readRowCount){
         // getLastRowNum is zero-based, so a last row at index 9 gives realrows = 10.
         int realrows=sheet.getLastRowNum()+1;
         log(new StringBuilder("文件总行数realrows = ").append(realrows).toString());
         if(realrows<=0)return;
         
         //决定读取的列次数,用户指定优先,否则找一次有数据的列
         int realcols=(readColCount > 0) ? readColCount : 0;    
         //未指定列数时,取第一个非空行的列数
	     if(realcols<=0){
	         HSSFRow row=null;
	         // The condition stops at the first row present in the sheet, skipping absent leading
	         // rows.
	         for(int k=0;row==null && k<realrows;k++)
	             row = sheet.getRow(k);
	         if(row!=null){
	        	 // One past the last cell index: a first row with cells A to E gives 5, and wider
	        	 // later rows are cut to this width.
	        	 realcols = row.getLastCellNum();
	         }
	     }
         
         //如果实在得不到,例如用户设置为0且excel中没有数据,放弃处理这个文件
         log(new StringBuilder("文件读取列数:").append(realcols).toString());
         if(realcols<=0)return;

        //读取指定行
        if(readRowCount > 0 && realrows > readRowCount)
             realrows=readRowCount;
         
        //读取
        contents=new String[realrows][realcols];
        // realrows is capped by now: 100 sheet rows with readRowCount 10 read rows 0 to 9.
        for (int row = 0; row < realrows; row++) {
            HSSFRow hssfrow = sheet.getRow(row);
            // Absent rows become empty strings, so the grid holds no nulls.
            if(hssfrow==null){
            	for(int col=0;col<realcols;col++){
            		contents[row][col]="";
            	}
            	continue;
            }
            for (int col = 0; col < realcols; col++) {
                HSSFCell cell = hssfrow.getCell(col);
                if(cell!=null){
                    String str=getCellValue(cell); 
                    if(str==null){
                    	contents[row][col]="";
                    }else{
                        // Trimming follows getCellValue, so it also covers values returned by an
                        // overriding subclass.
                        contents[row][col]=(isTrim) ? str.trim() : str;
                    }
                }else{
                    contents[row][col]="";
                }
            }
        }
    }
    
}
