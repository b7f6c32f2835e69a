/*
 * Holds one cell of a DBF export: a column name, a type given as one of the string constants
 * below, a length, a decimal count and a value. DBFExportUtil reads the name, type, length and
 * decimal count only from the instances in the first row. From every row it reads only the value.
 * The type is compared with equals, so it must match a constant exactly, including case.
 */
package com.taldalor.util.export;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * dbf文件字段描述及字段值
 */

public class DBFFieldInfo {
	
	/**
	 * 字符类型
	 */
	public final static String STRING="String";
	
	/**
	 * 双精度数据类型
	 */
	public final static String DOUBLE="Double";
	
	/**
	 * 整型类型
	 */
	public final static String INTEGER="Integer";
	
	/**
	 * 日期类型
	 */
	public final static String DATE="Date";
	
	/**
	 * 备注类型
	 */
	public final static String MEMO="Memo";
	
	/**
	 * 通用
	 */
	public final static String GENERAL="General";
	
	/**
	 * Boolean类型
	 */
	public final static String BOOLEAN="Boolean";
	
	/**
	 * dbf文件字段名称
	 */
	private String fieldName;
	
	/**
	 * dbf文件字段类型,取本类定义的类型常量
	 */
	private String fieldType;
	
	/**
	 * dbf文件字段长度
	 */
	private int fieldLength;
	
	/**
	 * dbf文件数据精度
	 */
	private int decimalCount;
	
	/**
	 * dbf文件字段值
	 */
	private Object fieldValue;
	
	/**
	 * Leaves name, type and value null and both numbers at 0. A null type makes DBFExportUtil fail
	 * when it is the first row.
	 */
	public DBFFieldInfo() {
		super();
	}
	
	/**
	 * @param fieldName
	 * @param fieldType
	 * @param fieldLength
	 * @param decimalCount
	 * @param fieldValue
	 */
	public DBFFieldInfo(String fieldName, String fieldType, int fieldLength,
			int decimalCount, Object fieldValue) {
		super();
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.fieldLength = fieldLength;
		this.decimalCount = decimalCount;
		this.fieldValue = fieldValue;
	}
	
	/**
	 * DBFExportUtil uses this value only when the type is DOUBLE.
	 */
	public int getDecimalCount() {
		return decimalCount;
	}
	
	public int getFieldLength() {
		return fieldLength;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	public String getFieldType() {
		return fieldType;
	}
	
	public Object getFieldValue() {
		return fieldValue;
	}

	public void setDecimalCount(int decimalCount) {
		this.decimalCount = decimalCount;
	}
	
	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}
	
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	
	public void setFieldValue(Object fieldValue) {
		this.fieldValue = fieldValue;
	}
	
	public String toString()
	{
		return new ToStringBuilder(this, ToStringStyle.DEFAULT_STYLE)
		.append("fieldName", fieldName)
		.append("fieldType", fieldType)
		.append("fieldLength", fieldLength)
		.append("decimalCount", decimalCount)
		.append("fieldValue", fieldValue)
		.toString();
	}
	
}
