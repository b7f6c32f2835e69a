/*
 * Property editor that turns form text into a Date and back, shared through a single instance.
 * Blank text sets null, and otherwise the pattern is chosen by length.
 */
package com.taldalor.spring.beans.editor;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.util.StringUtils;

/**
 * Date类型的Editor，接受"yyyy-MM-dd HH:mm:ss"和"yyyy-MM-dd"格式
 * 
 *
 */
public class DateEditor extends PropertyEditorSupport {

	/**
	 * 日期时间格式
	 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * single instance
	 */
	public final static DateEditor SELF_EDITOR = new DateEditor();

	/**
	 * 默认构造器
	 */
	private DateEditor() {
	}

	/**
	 * 这个方法会在处理Property时使用
	 */
	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// 字符串为空时，设置为null
		if (!StringUtils.hasText(text)) {
			setValue(null);
			return;
		}
		text = text.trim();
		// Only a 10-character text is read as date only; every other length uses the full pattern,
		// so text like yyyy-MM-dd HH:mm is rejected here, unlike in GsonFacade.
		String pattern = text.length() == 10 ? "yyyy-MM-dd" : DATE_TIME_FORMAT;
		try {
			SimpleDateFormat fmt = new SimpleDateFormat(pattern);
			// With leniency off, impossible values such as hour 25 fail instead of rolling over
			// into the next day.
			fmt.setLenient(false);
			setValue(fmt.parse(text));
		} catch (ParseException ex) {
			IllegalArgumentException iae = new IllegalArgumentException("Could not parse Date: " + ex.getMessage());
			iae.initCause(ex);
			throw iae;
		}
	}

	/**
	 * 返回"yyyy-MM-dd HH:mm:ss"格式的文本，null为空串
	 */
	@Override
	public String getAsText() {
		Date value = (Date) getValue();
		// A new formatter on each call because SimpleDateFormat is not thread-safe.
		return (value == null ? "" : new SimpleDateFormat(DATE_TIME_FORMAT).format(value));
	}

}
