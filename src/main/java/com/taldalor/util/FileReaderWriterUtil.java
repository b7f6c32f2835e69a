/*
 * Reads a whole file into a string and writes a string to a file, both as UTF-8, closing each
 * stream in a finally block and ignoring close errors.
 */
package com.taldalor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文本文件读写工具类，文件内容按UTF-8编码读写
 */
public class FileReaderWriterUtil {

	private static final String ENCODING = "UTF-8";

	/**
	 * 读取文件全部内容为字符串
	 * 
	 * @param file 文件
	 * @return 文件内容
	 * @throws IOException
	 */
	public static String readStringFromFile(File file) throws IOException {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// Sized from the file length, at least 32 bytes; it still grows if the file is longer
			// than reported.
			ByteArrayOutputStream bos = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// Decoding the whole byte array at once keeps a multi-byte character that straddles
			// two 8 KB reads intact.
			return new String(bos.toByteArray(), ENCODING);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 把字符串写入文件，文件已存在时覆盖，上级目录不存在时创建
	 * 
	 * @param content 内容
	 * @param filePath 文件全路径
	 * @throws IOException
	 */
	public static void writeStringToFile(String content, String filePath) throws IOException {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if it fails, the FileOutputStream below throws.
			parent.mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// Null content still creates or truncates the file, leaving it empty.
			if (content != null) {
				os.write(content.getBytes(ENCODING));
			}
			os.flush();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
