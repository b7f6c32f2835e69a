/*
 * Declares storing one SysLog entry and retrieving the list of stored entries.
 */
package com.taldalor.eams.sys.model.location;

import com.taldalor.eams.sys.model.SysLog;

import java.util.List;

public interface SysLogRepository {
    public void addSysLog(SysLog sysLog);

    public List<SysLog> findSysLog();
}
