/*
 * Formats SysLog rows for the system log list. It shortens long description and remark text and
 * turns the log type code into a label.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.sys.model.SysLog;

import java.text.SimpleDateFormat;

public class SystemLogWrapper extends BaseTableDecorator {
	
	@Override
	public String getPkCheckBoxLink() {
		SysLog log = (SysLog) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(String.valueOf(log.getSysLogId()));
	}
	
	/**
	 * 操作时间
	 */
	public String getOperTime() {
		SysLog log = (SysLog) this.getCurrentRowObject();
		// The pattern drops the year and seconds, so 5 March at 14:07 shows as 03-05 14:07.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(log.getOperTime());
	}
	
	/**
	 * 事件描述
	 */
	public String getEventDesc() {
		SysLog systemLog = (SysLog) this.getCurrentRowObject();
		String eventDesc = systemLog.getEventDesc();
		if (eventDesc == null) {
			eventDesc = "无";
		}
		// Text over 38 characters keeps its first 35 plus "...", which is 38 in all. For example,
		// a 50-character description shows 35 characters and the dots.
		if (eventDesc.length() > 38) {
			return eventDesc.substring(0, 35) + "...";
		}
		return eventDesc;
	}
	
	/**
	 * 备注
	 */
	public String getRemark() {
		SysLog systemLog = (SysLog) this.getCurrentRowObject();
		String remark = systemLog.getRemark();
		if (remark == null) {
			remark = "无";
		}
		// The limit here is 25: the first 22 characters plus the seven-character "... ...", so a
		// shortened remark is 29 characters long.
		if (remark.length() > 25) {
			return remark.substring(0, 22) + "... ...";
		}
		return remark;
	}

	/**
	 * 日志类型
	 */
	public String getSysLogType() {
		SysLog systemLog = (SysLog) this.getCurrentRowObject();
		String sysLogType = systemLog.getSysLogType();
		String sysLogTypeName = "";
		// Matching ignores case; a type that is neither info nor status, or is null, leaves the
		// label empty.
		if ("info".equalsIgnoreCase(sysLogType)) {
			sysLogTypeName = "系统信息";
		}
		if ("status".equalsIgnoreCase(sysLogType)) {
			sysLogTypeName = "状态修改";
		}
		return sysLogTypeName;
	}
	
}
