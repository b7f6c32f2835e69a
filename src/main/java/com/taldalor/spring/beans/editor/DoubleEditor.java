/*
 * Converts text to a Double for Spring data binding, and converts it back. Input is trimmed, blank
 * text becomes 0, and anything else is parsed by Double.valueOf. A parse failure is rethrown as
 * IllegalArgumentException that keeps the original cause.
 */
package com.taldalor.spring.beans.editor;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * Double类型的Editor，支持double基本类型和Double包装类型<br>
 * 
 *
 */
public class DoubleEditor extends PropertyEditorSupport {

	/**
	 * single instance
	 */
	public final static DoubleEditor SELF_EDITOR = new DoubleEditor();

	/**
	 * 默认构造器
	 */
	private DoubleEditor() {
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
			setValue(new Double(0));
		} else {
			try {
				setValue(Double.valueOf(text));
			} catch (Throwable ex) {
				// Input such as "abc" ends here, with the NumberFormatException attached as the
				// cause.
				IllegalArgumentException iae = new IllegalArgumentException("Could not parse Double: " + ex.getMessage());
				iae.initCause(ex);
				throw iae;
			}
		}
	}

	/**
	 * 返回double类型的toSring
	 */
	@Override
	public String getAsText() {
		// A null value is shown as "0", matching how blank input is bound.
		Number value = (Number) getValue();
		return (value == null ? "0" : value.toString());
	}
}
