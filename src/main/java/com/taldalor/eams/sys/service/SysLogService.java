/*
 * Defines adding one SysLog entry and listing all of them.
 */
package com.taldalor.eams.sys.service;

import com.taldalor.eams.sys.model.SysLog;

import java.util.List;

public interface SysLogService {
	public void addSysLog(SysLog sl);
	public List<SysLog> findSysLog();
}
