/*
 * Converts text to an Integer for Spring data binding, and converts it back. Input is trimmed,
 * blank text becomes 0, and anything else is parsed by Integer.valueOf. A parse failure is
 * rethrown as IllegalArgumentException that keeps the original cause.
 */
package com.taldalor.spring.beans.editor;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * Integer类型的Editor，支持int基本类型和Integer包装类型<br>
 * 
 *
 */
public class IntegerEditor extends PropertyEditorSupport {

	/**
	 * single instance
	 */
	public final static IntegerEditor SELF_EDITOR = new IntegerEditor();

	/**
	 * 默认构造器
	 */
	private IntegerEditor() {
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
			setValue(new Integer(0));
		} else {
			try {
				// Only whole numbers within int range parse: "12.5" or "3000000000" are rejected
				// and reach the catch.
				setValue(Integer.valueOf(text));
			} catch (Throwable ex) {
				IllegalArgumentException iae = new IllegalArgumentException("Could not parse Integer: " + ex.getMessage());
				iae.initCause(ex);
				throw iae;
			}
		}
	}

	/**
	 * 返回int类型的toSring
	 */
	@Override
	public String getAsText() {
		// A null value is shown as "0", matching how blank input is bound.
		Number value = (Number) getValue();
		return (value == null ? "0" : value.toString());
	}
}
