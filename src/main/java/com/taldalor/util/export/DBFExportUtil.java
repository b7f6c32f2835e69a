/*
 * Writes tabular data to a DBF file, either from a list of rows of DBFFieldInfo or from a JDBC
 * RowSet. Each path first builds a DBFField array describing the columns and hands it to a
 * DBFWriter created with the shared GBK charset. It then adds every record and finally writes the
 * whole writer to the target file in one step. Bad arguments raise IllegalArgumentException
 * directly, while any exception inside the try block, checked or runtime, is wrapped in
 * JavaDBFException. Both methods either return true or throw; neither returns false.
 */
package com.taldalor.util.export;

import com.taldalor.exceptions.JavaDBFException;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.sql.RowSet;

import org.apache.log4j.Logger;

public class DBFExportUtil {
	
	private static Logger logger = Logger.getLogger(DBFExportUtil.class);
	
	/**
	 * 消息前缀打印常量
	 */
	private static String messagePreFix = "[DBF导出工具]";
	
	/**
	 * 中文按GBK写出：文件头记下该字符集，DBFImportUtil 的 DBFReader 据此读回中文
	 */
	private static final Charset CHARSET = Charset.forName("GBK");
	
	
	/**
	 * 导出dbf文件
	 * @see exportListToDBF 
	 * @param exportList List
	 * @param exportFile String
	 * @return boolean   true:导出成功
	 */
	public static boolean exportListToDBF(List<List<DBFFieldInfo>> exportList,String exportFile) throws JavaDBFException {
		// Delegates to the three-argument overload with the flag set to true.
		return exportListToDBF(exportList, exportFile,true);
	}
	
	/**
	 * 将列表数据导出为dbf文件,列表第一行决定字段结构
	 * @exception 抛出JavaDBFException,表示导出过程中出现异常
	 * @param exportList List   导出数据结构
	 * @param exportFile String 导出文件文件名
	 * @return boolean   true:导出成功
	 * @throws JavaDBFException
	 */
	public static boolean exportListToDBF(List<List<DBFFieldInfo>> exportList,String exportFile,boolean isOpenODBFVI5Version) throws JavaDBFException {
		boolean isSuccess = false;
		int recordNumber = 0;
		if (exportList == null) {
			throw new IllegalArgumentException(
					"DBFExportUtil.exportListToDBF()方法非法参数值：exportList=" + exportList);
		}
		if (exportFile == null || exportFile.equals("")) {
			throw new IllegalArgumentException(
					"DBFExportUtil.exportListToDBF()方法非法参数值：exportFile=" + exportFile);
		}
		try {
			// The first row supplies the column structure, meaning names, types, lengths and
			// decimals. An empty exportList makes get(0) throw IndexOutOfBoundsException, which
			// the generic catch below wraps in JavaDBFException.
			List<DBFFieldInfo> fieldList = exportList.get(0);
			int fieldNumber = fieldList.size();
			DBFField fields[] = new DBFField[fieldNumber];
			DBFFieldInfo objField;
			String str_fieldName;
			String str_fieldType;
			int i_fieldLength;
			for (int i = 0; i < fieldNumber; i++) {
				objField = fieldList.get(i);
				str_fieldName = objField.getFieldName();
				str_fieldType = objField.getFieldType();
				i_fieldLength = objField.getFieldLength();
				fields[i] = new DBFField();
				fields[i].setFieldName(str_fieldName);
				
				// A null type throws NullPointerException here, and that is wrapped too. A type
				// string that matches no constant leaves the data type unset before the length is
				// applied.
				if (str_fieldType.equals(DBFFieldInfo.STRING)) {
					fields[i].setDataType(DBFField.FIELD_TYPE_C);
				} else if (str_fieldType.equals(DBFFieldInfo.DOUBLE)) {
					fields[i].setDataType(DBFField.FIELD_TYPE_F);
				} else if (str_fieldType.equals(DBFFieldInfo.INTEGER)) {
					fields[i].setDataType(DBFField.FIELD_TYPE_N);
					fields[i].setDecimalCount(0);
				} else if (str_fieldType.equals(DBFFieldInfo.DATE)) {
					fields[i].setDataType(DBFField.FIELD_TYPE_D);
				} else if (str_fieldType.equals(DBFFieldInfo.MEMO)) {
					fields[i].setDataType(DBFField.FIELD_TYPE_M);
				} else if (str_fieldType.equals(DBFFieldInfo.GENERAL)) {
					fields[i].setDataType((byte) 71);
				} else if (str_fieldType.equals(DBFFieldInfo.BOOLEAN)) {
					fields[i].setDataType(DBFField.FIELD_TYPE_L);
				}
				// javadbf 1.14 checks the length against the data type and the decimals against the
				// length, so they are set in that order
				fields[i].setFieldLength(i_fieldLength);
				// Only DOUBLE columns take the decimal count from the DBFFieldInfo. INTEGER is
				// fixed at 0 above, and the other types keep the DBFField default.
				if (str_fieldType.equals(DBFFieldInfo.DOUBLE)) {
					fields[i].setDecimalCount(objField.getDecimalCount());
				}
			}
			// javadbf 1.14 has no version switch: the flag is not used and the default format is written.
			DBFWriter writer = new DBFWriter(CHARSET);
			writer.setFields(fields);
			Object[] rowData;
			int recordNumber2 = exportList.size();
			// The loop starts at index 0, so the first row is both the schema and the first data
			// record. For example, a list of 3 rows yields 3 records.
			for (int i = 0; i < recordNumber2; i++) {
				List<DBFFieldInfo> list = exportList.get(i);
				rowData = new Object[fieldNumber];
				for (int j = 0; j < fieldNumber; j++) {
					// Values are matched to columns by position only, and the names and types in
					// later rows are never read. A row with fewer than fieldNumber entries throws
					// IndexOutOfBoundsException, and extra entries are ignored.
					objField = (DBFFieldInfo) list.get(j);
					rowData[j] = objField.getFieldValue();
				}
				writer.addRecord(rowData);
			}
			// The output file is opened only after every record has been added. A failure while
			// building records therefore never creates or truncates the file.
			FileOutputStream fos = new FileOutputStream(exportFile);
			try {
				writer.write(fos);
			} finally {
				fos.close();
			}
			isSuccess = true;
		} catch (DBFException e) {
			throw new JavaDBFException(e);
		} catch (IOException e) {
			throw new JavaDBFException(e);
		} catch (Exception e2) {
			// This catch also covers runtime failures such as NullPointerException or
			// IndexOutOfBoundsException from malformed rows.
			throw new JavaDBFException(e2);
		}
		
		return isSuccess;
	}
	
	/**
	 * 将记录集导出为dbf文件,导出完成后关闭记录集
	 * @exception 抛出JavaDBFException,表示出现异常
	 * @param rs RowSet 导出数据结构
	 * @param exportFile String
	 * @return boolean true:导出成功
	 * @throws JavaDBFException
	 */
	public static boolean exportRsToDBF(RowSet rs, String exportFile) throws JavaDBFException {
		int recordNumber = 0;
		boolean isSuccess = false;
		if (rs == null) {
			throw new IllegalArgumentException(
					"DBFExportUtil.exportRsToDBF()方法非法参数值：rs=" + rs);
		}
		if (exportFile == null || exportFile.equals("")) {
			throw new IllegalArgumentException(
					"DBFExportUtil.exportRsToDBF()方法非法参数值：exportFile=" + exportFile);
		}
		try {
			// Columns come from the RowSet metadata, whose indexes are 1-based, hence i + 1
			// throughout.
			ResultSetMetaData rm = rs.getMetaData();
			int fieldNumber = rm.getColumnCount();
			DBFField fields[] = new DBFField[fieldNumber];
			int fieldType = 0;
			StringBuffer logInfo = new StringBuffer();
			for (int i = 0; i < fieldNumber; i++) {
				fieldType = rm.getColumnType(i + 1);
				fields[i] = new DBFField();
				fields[i].setFieldName(rm.getColumnName(i + 1));
				
				logInfo.append("fieldName=" + rm.getColumnName(i + 1)
						+ " fieldType=" + fieldType + ",");
				
				
				switch (fieldType) {
				case Types.LONGVARCHAR:
					// 长文本按长度254的字符字段导出
					fields[i].setDataType(DBFField.FIELD_TYPE_C);
					fields[i].setFieldLength(254);
					break;
				case Types.CHAR:
				case Types.VARCHAR:
					fields[i].setDataType(DBFField.FIELD_TYPE_C);
					// Display size is the length, set after the type and before the decimals, as
					// javadbf 1.14 checks each against the one before.
					fields[i].setFieldLength(rm.getColumnDisplaySize(i + 1));
					break;
				// The display size becomes the DBF length and the SQL scale becomes the decimal
				// count. For example, a column with display size 10 and scale 2 becomes an N field
				// of length 10 with 2 decimals.
				case Types.NUMERIC:
					fields[i].setDataType(DBFField.FIELD_TYPE_N);
					fields[i].setFieldLength(rm.getColumnDisplaySize(i + 1));
					fields[i].setDecimalCount(rm.getScale(i + 1));
					break;
				// INTEGER columns set no decimal count and keep the DBFField default.
				case Types.INTEGER:
					fields[i].setDataType(DBFField.FIELD_TYPE_N);
					fields[i].setFieldLength(rm.getColumnDisplaySize(i + 1));
					break;
				case Types.FLOAT:
				case Types.DOUBLE:
					fields[i].setDataType(DBFField.FIELD_TYPE_F);
					fields[i].setFieldLength(rm.getColumnDisplaySize(i + 1));
					fields[i].setDecimalCount(rm.getScale(i + 1));
					break;
				// Date fields get a type but no explicit length here.
				case Types.DATE:
				case Types.TIMESTAMP:
					fields[i].setDataType(DBFField.FIELD_TYPE_D);
					break;
				// Any other SQL type gets only a name, with no data type or length.
				default:
				}
			}
			if(logger.isDebugEnabled()){
				logger.debug(messagePreFix+"要导出记录集字段信息："+logInfo.toString());
			}
			DBFWriter writer = new DBFWriter(CHARSET);
			writer.setFields(fields);
			
			if(logger.isDebugEnabled()){
				for(int m_i=0;m_i<fields.length;m_i++){
					logger.debug(fields[m_i]);
				}
			}
			
			Double d;
			String value;
			Object[] rowData;;
			// Reading starts at the RowSet's current cursor position, so rows the cursor has
			// already passed are not exported.
			while (rs.next()) {
				rowData = new Object[fieldNumber];
				for (int i = 0; i < fieldNumber; i++) {
					// The column type is read again for every cell, and the mapping matches the
					// field definitions built above.
					fieldType = rm.getColumnType(i + 1);
					switch (fieldType) {
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.INTEGER:
						// Numeric values are read as text and parsed into a Double, so INTEGER
						// values become Double as well. For example, "12.50" becomes 12.5, and SQL
						// NULL stays null.
						value = rs.getString(i + 1);
						d = value == null ? null : new Double(value);
						rowData[i] = d;
						break;
					case Types.DATE:
					case Types.TIMESTAMP:
							rowData[i] = rs
							.getDate(i + 1);
						break;
					default:
						// CHAR, VARCHAR, LONGVARCHAR and all unmapped types are read with
						// getString.
						value = rs.getString(i + 1);
						rowData[i] = value == null ? null : new String(value);
					}
				}
				
				writer.addRecord(rowData);
			}

			FileOutputStream fos = new FileOutputStream(exportFile);
			try {
				writer.write(fos);
			} finally {
				fos.close();
			}
			// The RowSet is closed only on this success path. If an exception is thrown earlier,
			// it is left open.
			rs.close();
			isSuccess = true;

		} catch (SQLException e) {
			throw new JavaDBFException(e);
		} catch (DBFException e) {
			throw new JavaDBFException(e);
		} catch (IOException e) {
			throw new JavaDBFException(e);
		} catch (Exception e2) {
			throw new JavaDBFException(e2);
		}
		
		
		return isSuccess;
	}
}
