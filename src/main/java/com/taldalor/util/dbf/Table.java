/*
 * Opens a dbf file with javadbf's DBFReader, which reads the header when it is built, so
 * getNumberOfRecords can answer at once. close releases both the reader and the stream, and can be
 * called more than once because it clears each field after closing it.
 */
package com.taldalor.util.dbf;

import com.linuxense.javadbf.DBFReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * dbf表文件，读取文件头信息
 */
public class Table {

	private InputStream inputStream;

	private DBFReader reader;

	/**
	 * 打开dbf文件并读取文件头
	 * 
	 * @param fileName dbf文件全路径
	 * @throws IOException 文件不存在或不能读取
	 */
	public Table(String fileName) throws IOException {
		inputStream = new FileInputStream(fileName);
		try {
			reader = new DBFReader(inputStream);
		} catch (RuntimeException e) {
			inputStream.close();
			throw e;
		}
	}

	/**
	 * 文件头中记录的记录数
	 * 
	 * @return
	 */
	public int getNumberOfRecords() {
		// The count comes from the header read in the constructor, not from reading the rows, and
		// it is only available before close.
		return reader.getRecordCount();
	}

	/**
	 * 关闭文件
	 */
	public void close() {
		if (reader != null) {
			reader.close();
			reader = null;
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			inputStream = null;
		}
	}
}
