/*
 * Carries one system parameter entity plus a separate string value between request and view. The
 * constructor creates the entity so that its nested properties can be bound.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.SystemParameter;

/**
 * 描述：系统参数FORM
 * </p>
 * <p>
 * </p>
 */
public class SystemParamForm extends BaseActionForm {

	private static final long serialVersionUID = 2572782055992189149L;
	//系统参数实体
	private SystemParameter systemParameter;
	//参数值
	private String paramValue;

	public SystemParamForm(){
		//默认实体
		super();
		// The entity is made at construction so systemParameter.x paths have a target.
		this.systemParameter = new SystemParameter();
	}
	
	public SystemParameter getSystemParameter() {
		return systemParameter;
	}

	public void setSystemParameter(SystemParameter systemParameter) {
		this.systemParameter = systemParameter;
	}


	/**
	 * Held apart from the entity; nothing here copies it into systemParameter.
	 */
	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
