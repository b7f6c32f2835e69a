/*
 * Converts text to a Long for Spring data binding, and converts it back. Input is trimmed, blank
 * text becomes 0, and anything else is parsed by Long.valueOf. A parse failure is rethrown as
 * IllegalArgumentException that keeps the original cause.
 */
package com.taldalor.spring.beans.editor;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * Long类型的Editor，支持long基本类型和Long包装类型
 * 
 *
 */
public class LongEditor extends PropertyEditorSupport {

	/**
	 * single instance
	 */
	public final static LongEditor SELF_EDITOR = new LongEditor();

	/**
	 * 默认构造器
	 */
	private LongEditor() {
	}

	/**
	 * 这个方法会在处理Property时使用
	 */
	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		//去除前后空格
		text = text.trim();
		if (!StringUtils.hasText(text)) {
			//字符串为空时，默认设置为0
			setValue(new Long(0));
		} else {
			try {
				// Decimal text such as "12.5" is rejected, while "3000000000", too large for int,
				// parses here.
				setValue(Long.valueOf(text));
			} catch (Throwable ex) {
				IllegalArgumentException iae = new IllegalArgumentException("Could not parse Long: " + ex.getMessage());
				iae.initCause(ex);
				throw iae;
			}
		}
	}

	/**
	 * 返回long类型的toSring
	 */
	@Override
	public String getAsText() {
		// A null value is shown as "0", matching how blank input is bound.
		Number value = (Number) getValue();
		return (value == null ? "0" : value.toString());
	}

}
