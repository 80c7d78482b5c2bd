/*
 * Abstract base for writers that emit rows of string cells into a spreadsheet, sent either to a
 * file or to a stream the caller supplies. The base holds the output target and the per-sheet row
 * limit, while subclasses supply createSheet, writeTitle, the single-row write and save. The
 * two-dimensional write feeds each row through the subclass's single-row write. Callers are
 * expected to create a sheet before writing rows and to call save last.
 */
package ToolsApi.zxy.com.util.file.excel.write;

import ToolsApi.global.inner._Debug_;

import java.io.File;
import java.io.OutputStream;

/**
 * <p>Description: excel报表打印对象 </p>
 */
public abstract class  IExcelWriteOp extends _Debug_ {

    //一张表的最大行数
    protected int maxRowInSheet=65536;
    
    //全路径文件名
    protected File f_serverSaveFileName=null;
    
    protected OutputStream os=null;
    
    
    /**
     * excel输出操作方法
     * @param s_file Excel文件名全路径
     * @throws Exception
     */
    public IExcelWriteOp(File s_file) throws Exception {
        if(s_file == null)throw new Exception("报表Excel保存创建对象时参数错误(文件为空)");
        f_serverSaveFileName=s_file;
        // Any existing file is removed so output starts empty; the boolean result is ignored, so a
        // file that did not exist is not an error.
        f_serverSaveFileName.delete();
    }
    

    /**
     * excel输出操作方法
     * @param os 输出流
     * @throws Exception
     */
    public IExcelWriteOp(OutputStream os) throws Exception {
        if(os==null)throw new Exception("excel保存时没有指定流输出对象.");
        this.os=os;
    }

    public abstract void createSheet(String sheetname) throws Exception;
    
    public abstract void writeTitle(String[] contents)throws Exception;
    
    public abstract void write(String[] contents)throws Exception;
    
    public void write(String[][] contents)throws Exception {
        // A null outer array writes nothing; null inner rows are passed on and left to the
        // subclass's write.
        if(contents!=null){
            for(int i=0;i<contents.length;i++)
                write(contents[i]);
        }
    }
    
    public abstract void save()throws Exception;
    

    
    /**
     * 设置一张表最大数
     * @param maxRowInSheet
     */
    public void setMaxRowInSheet(int maxRowInSheet) {
        // Zero or negative values are ignored, keeping the previous limit (65536 unless changed
        // before).
        if(maxRowInSheet>0){
            this.maxRowInSheet=maxRowInSheet;
            log(new StringBuilder("设置单个工作表最大记录数为[").append(this.maxRowInSheet).append("]").toString());
        }
    }
    
}
