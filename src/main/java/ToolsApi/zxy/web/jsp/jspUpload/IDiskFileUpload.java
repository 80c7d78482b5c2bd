/*
 * Parses a multipart/form-data servlet request with Apache Commons FileUpload, keeping items up to
 * 1 MB in memory and writing larger ones to the web application's temp directory. initHttp must
 * run first: it applies any size limits, parses the items and, through pri_initRequest, chains
 * form-field values by name and records each non-empty file part as a SubmitFileInfo. uploadFile
 * then walks the same parsed items again, asks the subclass's createSaveFileName for each target
 * name, writes the files and records SaveFileInfo entries, which deleteFiles can later remove.
 * setMaxSize and setMaxFileSize only take effect if called before initHttp.
 */
package ToolsApi.zxy.web.jsp.jspUpload;

import ToolsApi.zxy.com.util.file.VDirOp;
import ToolsApi.zxy.com.util.file.VFileOp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public abstract class IDiskFileUpload {
	/**
	 * Parsed FileItem list from initHttp; it stays null until a parse succeeds, and uploadFile
	 * iterates it a second time.
	 */
	private List<?> loadListItem = null;
	/**
	 * Maps each field name to the head of a chain with one _APara per submitted value, in request
	 * order.
	 */
	private HashMap<String, _APara> paraMap = new HashMap<String, _APara>();
	/**
	 * Starts as an empty array rather than null, so getFileCount and the length check in
	 * uploadFile work before any file is recorded.
	 */
	private SubmitFileInfo[] submit_file_infos = new SubmitFileInfo[0];
	private SaveFileInfo[] file_infos_save = new SaveFileInfo[0];

	public double getSizeMax(){
		return sizeMax;
	}
	public double getFileSizeMax(){
		return fileSizeMax;
	}
	
	/**
	 * Limits in MB; the default -1 means no limit, because initHttp only applies values greater
	 * than 0.
	 */
	private double sizeMax = -1;
	private double fileSizeMax=-1;

	/**
	 * 上传总值:在initHttp前调用，MB，负数或0表示无限制，否则检测超过最大上传后抛出异常
	 * @param sizeMaxMB
	 */
	public void setMaxSize(double sizeMaxMB) {
		this.sizeMax = sizeMaxMB;
	}

	/**
	 * 单文件最大尺寸:在initHttp前调用，MB，负数或0表示无限制，否则检测超过最大上传后抛出异常
	 * @param fileSizeMaxMB
	 */
	public void setMaxFileSize(double fileSizeMaxMB){
		this.fileSizeMax=fileSizeMaxMB;
	}
	
	private DiskFileItemFactory initFactory(HttpServletRequest request) {
		DiskFileItemFactory factory = new DiskFileItemFactory();

		// 设置工厂的缓冲区的大小，当上传文件的容量超过缓冲区的时候，就要放到临时文 件夹里面。
		factory.setSizeThreshold(1024 * 1024);

		// 设置临时文件夹为temp
		String tmpDir = request.getSession().getServletContext()
				.getRealPath("temp");
		factory.setRepository(new File(tmpDir));

		return factory;
	}

	/**
	 * 成功执行该方法后，所有getParameter，getParameterValues，getSubmitxxx，getSavexxx，uploadFile方法才有效
	 * 
	 * @param request
	 *            请求对象
	 * @param encoding
	 *            可设置接收参数的编码
	 * @throws Exception
	 */
	public void initHttp(HttpServletRequest request, String encoding)
			throws Exception {
		// A blank or whitespace-only encoding becomes null, so the library's header default and
		// the platform charset are used instead of an empty charset name.
		if (encoding != null) {
			encoding = encoding.trim();
			if (encoding.length() == 0)
				encoding = null;
		}

		// ServletFileUpload 是用来上传文件的类，他可以自动区分普通的表单提交元素和入File元素
		DiskFileItemFactory factory = this.initFactory(request);
		ServletFileUpload su = new ServletFileUpload(factory);

		// 判断请求是否为上传请求
		if (ServletFileUpload.isMultipartContent(request) == false) {
			throw new Exception("非上传表单类型[multipart/form-data]");
		}

		if (encoding != null)
			su.setHeaderEncoding(encoding);

		// 如果不大于0则表示不设最大值
		if (fileSizeMax > 0) {
			// MB is converted to bytes and any fraction is truncated, e.g. 2.5 gives 2.5 * 1024 *
			// 1024 = 2621440 bytes.
			long maxsize_bytes = (long) (fileSizeMax * 1024 * 1024);
			su.setFileSizeMax(maxsize_bytes);
		}
		if (sizeMax > 0) {
			long maxsize_bytes = (long) (sizeMax * 1024 * 1024);
			su.setSizeMax(maxsize_bytes);
		}

		// Both size exceptions are rethrown as plain Exceptions that name the configured MB limit;
		// any other parse error propagates unchanged.
		try {
			loadListItem = su.parseRequest(request);
		} catch (FileUploadBase.SizeLimitExceededException e) {
			throw new Exception("上传文件总大小超过[" + sizeMax + "MB]");
		} catch (FileUploadBase.FileSizeLimitExceededException e) {
			throw new Exception("单个文件最大不可超过[" + fileSizeMax + "MB]");
		}

		this.pri_initRequest(encoding);

	}

	// 所有请求参数id％value，注意有时候如果checkbox没选择，客户端页面不提交，只提交第一个，空也不提交。
	private void pri_initRequest(String encoding)
			throws UnsupportedEncodingException {

		// Clearing the map means a second initHttp on the same object does not mix in values from
		// the earlier request.
		paraMap.clear();

		ArrayList<SubmitFileInfo> list_files = new ArrayList<SubmitFileInfo>();

		// 将FileItem里面的所有字段读出
		Iterator<?> iter = loadListItem.iterator();
		String value = null;

		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			if (item.isFormField()) {
				// 是前台普通表单字段（field)，而非file组件

				_APara para=new _APara();
				
				String para_name=item.getFieldName();
				if (encoding != null)
					value = item.getString(encoding);
				else
					value = item.getString(); // 默认使用平台编码
				
				// A null or empty value leaves para.value at its "" default, so a field that was
				// sent but left empty reads as "", while an unsent field reads as null.
				if (value != null && value.length() > 0)
					para.value = value;

				
				// Repeated names, such as several checked checkboxes, are appended to the first
				// entry's chain: getParameter returns the first value and getParameterValues
				// returns all of them.
				_APara _existPara = paraMap.get(para_name);
				if (_existPara == null)
					paraMap.put(para_name, para);
				else 
					_existPara.addBrother(para);

			} else { // 其它组件file
				// 是前台file组件提交的文件，item代表文件本身项目，name代表提交过来的路径，encoding编码
				// 获得上传文件的完整路径--也就是最终文件保存在客户端机器上的路径，以及文件名称
				String submitFullPath = item.getName();
				// File parts with no client name or zero bytes are skipped; uploadFile applies the
				// same filter, so its saved entries correspond to these submitted ones.
				submitFullPath = (submitFullPath == null) ? "" : submitFullPath
						.trim();
				if (submitFullPath.length() == 0) // 没有选择实际上传文件项目
					continue;

				long size = item.getSize(); // 上传文件的大小，单位为byte
				if (size == 0)
					continue;

				SubmitFileInfo afile = new SubmitFileInfo();
				afile.setSubmitPath(submitFullPath);
				afile.setSize(size);
				list_files.add(afile);
			}
		}

		if (list_files.size() > 0)
			submit_file_infos = list_files
					.toArray(new SubmitFileInfo[0]);

	}

	/**
	 * Hook that takes the normalized save directory and the client file name and returns the name
	 * to write under that directory; throwing aborts uploadFile at that file.
	 */
	protected abstract String createSaveFileName(String saveDir, String filename)
			throws Exception;

	/**
	 * 根据请求对象中条目对象FileItem进行上传文件处理
	 * 
	 * @param saveDir
	 *            文件存放位置
	 * @return
	 * @throws Exception
	 */
	public int uploadFile(String saveDir) throws Exception {

		// 没有提交任何文件
		if (submit_file_infos.length == 0)
			return 0;

		ArrayList<SaveFileInfo> vec=new ArrayList<SaveFileInfo>();
		
		// 再次处理，是上传文件的才进行处理
		saveDir = VDirOp.toBePath(saveDir);
		// The same normalized saveDir is passed to createSaveFileName and is concatenated into
		// saveFullPath below.
		VDirOp.createDir(saveDir);

		// 将FileItem里面的所有字段读出
		Iterator<?> iter = loadListItem.iterator();
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			if (item.isFormField())
				continue;

			// 获得上传文件的完整路径
			String submitFullPath = item.getName();
			submitFullPath = (submitFullPath == null) ? "" : submitFullPath
					.trim();
			if (submitFullPath.length() == 0) // 没有选择实际上传文件项目
				continue;

			long size = item.getSize(); // 上传文件的大小，单位为byte
			if (size == 0)
				continue;

			// 获取该上传文件保存在客户端的文件名称
			String realFilename = VFileOp.getFileName(submitFullPath);
			realFilename = createSaveFileName(saveDir, realFilename);

			// deleteFiles later relies on this concatenated string, while the write itself uses
			// the File(parent, child) form.
			String saveFullPath = saveDir + realFilename;
			File fileOnServer = new File(saveDir, realFilename);
			// If a write throws, files written earlier in this loop stay on disk, and
			// file_infos_save is not updated for this call.
			item.write(fileOnServer);

			SaveFileInfo afile = new SaveFileInfo();
			afile.setSubmitPath(submitFullPath);
			afile.setSize(size);
			afile.setSaveFullPath(saveFullPath);

			vec.add(afile);
		}

		if (vec.size() > 0)
			file_infos_save = vec.toArray(new SaveFileInfo[0]);

		// When nothing was written, this returns the length of the previously held array, which is
		// 0 on a fresh object.
		return file_infos_save.length;
	}

	/**
	 * 删除上传到服务器的文件，无论是否保存数据库
	 */
	public void deleteFiles() {
		// Removes each file that the last successful uploadFile recorded.
		for (int i = 0; i < file_infos_save.length; i++) {
			new File(file_infos_save[i].getSaveFullPath()).delete();
		}
	}

	/**
	 * 获取提交文件的个数
	 * 
	 * @return
	 */
	public int getFileCount() {
		// Counts file parts that passed the parse-time filter, whether or not uploadFile has saved
		// them.
		return submit_file_infos.length;
	}

	/**
	 * 返回所有提交文件的一些信息，无论是否保存
	 * 
	 * @return
	 */
	public SubmitFileInfo[] getSumbitFileInfos() {
		return submit_file_infos;
	}

	/**
	 * 返回服务器上实际保存后的文件信息-开发者可以取出某些数据保存数据库
	 * 
	 * @return
	 */
	public SaveFileInfo[] getSaveFileInfos() {
		return file_infos_save;
	}

	/**
	 * 如果传递进来的参数在客户端中没有设置，则会返回null
	 * 
	 * @param name
	 * @return
	 */
	public String getParameter(String name) {
		_APara obj= paraMap.get(name);
		return obj==null ? null : obj.value;
	}

	/**
	 * 如果传递进来的参数在客户端中没有设置，则会返回默认空字符串
	 * 
	 * @param name
	 * @return
	 */
	public String getParameterByDefaultEmpty(String name) {
		String ret = this.getParameter(name);
		return (ret == null) ? "" : ret;
	}

	/**
	 * 如果传递进来的参数在客户端中没有设置，则会返回null
	 * 
	 * @param name
	 * @return
	 */
	public String[] getParameterValues(String name) {
		ArrayList<String> list=new ArrayList<String>();
		_APara obj= paraMap.get(name);
		// Walks the chain from the head, so the values come out in submission order, e.g. a, b, c
		// for three same-named fields.
		while (obj!=null){
			list.add(obj.value);
			obj=obj.brotherNext;
		}
		
		String[] ret = null;
		// An absent name gives null rather than an empty array.
		if (list.size() > 0)
			ret = list.toArray(new String[0]);
		return ret;
	}
}
