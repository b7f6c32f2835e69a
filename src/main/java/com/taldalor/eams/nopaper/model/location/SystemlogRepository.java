/*
 * Adds, deletes, finds and lists system log entries; findCountSyslogs and findSyslogs share an
 * input string, giving a match count and one page of matches.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.sys.model.SysLog;

import java.util.List;

public interface SystemlogRepository {
   public void addSysLog(SysLog sysLog);
   public void delSysLog(long id);
   public SysLog findById(long id);
   public List<SysLog> findAll(String param);
   public List<SysLog> findAllExtend();
   public int findCountSyslogs(String input);
   public List<SysLog> findSyslogs(String input, int pageNo, int pageSize);
}
