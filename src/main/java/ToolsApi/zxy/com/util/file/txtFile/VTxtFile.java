/*
 * Reads and writes whole text files through byte streams wrapped in readers or writers, using the
 * given charset or the platform default when it is null. readFromFile builds on readFileLines and
 * joins the lines back together. saveToFile replaces a file's contents, while appendToFile adds to
 * the end. Each method closes its streams in a finally block, wrapper first and then the
 * underlying stream.
 */
package ToolsApi.zxy.com.util.file.txtFile;

import ToolsApi.zxy.com.util.close.VClose;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class VTxtFile {

	/**
	 * 读取文件
	 * 
	 * @param file
	 * @param charset
	 *            为null则系统默认字符集
	 * @return
	 * @throws Exception
	 */
	public static String[] readFileLines(File file, Charset charset) throws Exception {
		if (file == null) {
			throw new Exception("读取文件为null");
		}
		// Only an existing regular file is read; a missing path or a directory falls through to
		// the exception at the end.
		if (file.exists() && file.isFile()) {
			ArrayList<String> list = new ArrayList<String>();
			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				fis = new FileInputStream(file);
				if (charset == null) {
					isr = new InputStreamReader(fis);
				} else {
					isr = new InputStreamReader(fis, charset);
				}
				br = new BufferedReader(isr);
				String aline;
				// readLine strips line terminators, so breaks are not kept; an empty file yields
				// an empty array.
				while ((aline = br.readLine()) != null) {
					list.add(aline);
				}
			} finally {
				// Any of these may still be null if a constructor threw before it was assigned.
				VClose.close(br);
				VClose.close(isr);
				VClose.close(fis);
			}
			return list.toArray(new String[0]);
		}
		throw new Exception(file.getName() + "不存在或不是具体文件");
	}

	/**
	 * 读取文件
	 * 
	 * @param file
	 * @param charset
	 *            为null则系统默认字符集
	 * @return
	 * @throws Exception
	 */
	public static String readFromFile(File file, Charset charset) throws Exception {
		// Lines "a" and "b" with separator "\n" give "a\nb\n": a separator is always added after
		// the last line, whether or not the file ended with one.
		String LineSeparator = System.getProperty("line.separator");
		String[] lines = readFileLines(file, charset);
		StringBuffer buf = new StringBuffer("");
		for (int i = 0; i < lines.length; i++) {
			buf.append(lines[i]).append(LineSeparator);
		}
		return buf.toString();
	}

	public static void saveToFile(File filepath, String text, Charset charset) throws Exception {
		if (filepath == null) {
			throw new Exception("文件保存时参数错误");
		}
		if (text == null) {
			// A null text writes nothing, but the file is still created or truncated to zero
			// length.
			text = "";
		}

		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			// false means the existing contents are discarded rather than appended to.
			fos = new FileOutputStream(filepath, false);
			if (charset == null) {
				osw = new OutputStreamWriter(fos);
			} else {
				osw = new OutputStreamWriter(fos, charset);
			}
			osw.write(text);
			osw.flush();
		} finally {
			VClose.close(osw);
			VClose.close(fos);
		}
	}

	public static void appendToFile(File filepath, String text, Charset charset) throws Exception {
		if (filepath == null) {
			throw new Exception("文件写入时参数错误");
		}
		if (text == null) {
			// Unlike saveToFile, null text leaves the file untouched and does not create it.
			return;
		}

		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			// true opens for appending; an absent file is created.
			fos = new FileOutputStream(filepath, true);
			if (charset == null) {
				osw = new OutputStreamWriter(fos);
			} else {
				osw = new OutputStreamWriter(fos, charset);
			}
			osw.write(text);
			osw.flush();
		} finally {

			// Close failures are swallowed separately so fos is still closed when osw fails;
			// errors from write still propagate.
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}

	}
}
