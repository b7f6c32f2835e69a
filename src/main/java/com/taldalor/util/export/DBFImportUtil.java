/*
 * Reads the records of a DBF file into a list with one Object array per record. The file is opened
 * twice. Table reads the record count from the header, and DBFReader then reads records until that
 * count is used up or the reader runs out. If the Table step fails, its exception is only printed,
 * the count stays 0, and an empty list is returned.
 */
package com.taldalor.util.export;

import com.taldalor.exceptions.JavaDBFException;
import com.taldalor.util.dbf.Table;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DBFImportUtil {
	
	private static Logger logger = Logger.getLogger(DBFImportUtil.class);
	
	/**
	 * 消息前缀打印常量
	 */
	private static String messagePreFix = "[DBF导入工具]";
	
	/**
	 * 读取dbf文件中的记录
	 * @param importFile
	 * @return 每条记录的字段值数组列表
	 * @throws JavaDBFException
	 */
	public static List<Object[]> importDBFToList(String importFile) throws JavaDBFException {
		List<Object[]> list = new ArrayList<Object[]>();
		InputStream inputStream = null;
		try {
			if(logger.isDebugEnabled()){
				logger.debug(messagePreFix+"开始导入"+importFile+"文件。。。。。。");
			}
			inputStream = new FileInputStream(importFile);
			int recordNumber = 0;
			// 先取文件头中的记录数,最多读取这么多条记录
			try {
				// Any failure here is swallowed by the catch below, leaving recordNumber at 0.
				Table table = new Table(importFile);
				 recordNumber = table.getNumberOfRecords();
				 table.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			DBFReader reader = new DBFReader(inputStream);
			Object rowValues[];

			// The header count caps how many rows are read. If the header says 5 and the reader
			// yields 5, 5 rows are returned. If the reader ends after 3, only 3 are returned.
			while (recordNumber>0&&(rowValues = reader.nextRecord()) != null) {
				list.add(rowValues);
				recordNumber--;
			}
			
			inputStream.close();
			if(logger.isDebugEnabled()){
				logger.debug(messagePreFix+"结束导入"+importFile+"文件。。。。。。");
			}
		} catch (DBFException e) {
			// Only DBFException and IOException are wrapped here. Runtime exceptions propagate
			// unchanged, and the finally block still closes the stream.
			throw new JavaDBFException(e);
		} catch (IOException e) {
			throw new JavaDBFException(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.warn(messagePreFix + "关闭" + importFile + "失败", e);
				}
			}
		}
		
		if(logger.isDebugEnabled()){
			logger.debug(messagePreFix+"共导入"+list.size()+"条记录");
		}
		return list;
	}
}
