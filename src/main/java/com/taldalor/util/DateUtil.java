package com.taldalor.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理工具类
 */
public class DateUtil {

	/**
	 * 时间戳字符串格式
	 */
	public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按指定格式取系统当前日期字符串
	 * 
	 * @param pattern 日期格式，如yyyy-MM-dd
	 * @return
	 */
	public static String getCurrDateStr(String pattern) {
		return convertDateToStr(new Date(), pattern);
	}

	/**
	 * 取系统当前时间戳
	 * 
	 * @return
	 */
	public static Timestamp getCurrTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * 按指定格式把日期转为字符串
	 * 
	 * @param date 日期，为null时返回空串
	 * @param pattern 日期格式
	 * @return
	 */
	public static String convertDateToStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按指定格式把字符串转为日期
	 * 
	 * @param dateStr 日期字符串，为空时返回null
	 * @param pattern 日期格式
	 * @return
	 * @throws IllegalArgumentException 字符串与格式不符
	 */
	public static Date convertStrToDate(String dateStr, String pattern) {
		if (StringUtil.isNullOrBlank(dateStr)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(dateStr.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期[" + dateStr + "]不符合格式" + pattern, e);
		}
	}

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"格式的字符串转为时间戳
	 * 
	 * @param dateStr 时间字符串，为空时返回null
	 * @return
	 * @throws IllegalArgumentException 字符串与格式不符
	 */
	public static Timestamp convertStringToTimestamp(String dateStr) {
		Date date = convertStrToDate(dateStr, TIMESTAMP_PATTERN);
		return date == null ? null : new Timestamp(date.getTime());
	}
}
