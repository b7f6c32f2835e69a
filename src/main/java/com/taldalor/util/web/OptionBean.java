/*
 * Serializable holder of a code and a display name for one drop-down option. Both fields are set
 * in the constructor and can be changed later through setters.
 */
package com.taldalor.util.web;

import java.io.Serializable;

/**
 * 下拉选项：代码和显示名称
 */
public class OptionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 选项代码
	 */
	private String code;

	/**
	 * 选项名称
	 */
	private String name;

	public OptionBean(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
