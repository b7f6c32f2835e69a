/*
 * Binds the system log search, whose conditions live in one SysLog entity.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.sys.model.SysLog;

/**
 * 描述：系统日志FORM
 * </p>
 * <p>
 * </p>
 */
public class SystemLogForm extends BaseActionForm {

	private static final long serialVersionUID = -7338206417429581262L;
	//系统日志实体(查询条件)
	private SysLog sysLog;

	public SystemLogForm(){
		//默认实体
		super();
		// Created up front so nested sysLog.* request fields bind without a null parent.
		this.sysLog = new SysLog();
	}

	public SysLog getSysLog() {
		return sysLog;
	}

	public void setSysLog(SysLog sysLog) {
		this.sysLog = sysLog;
	}
}
