/*
 * Passes SysLog writes and reads straight to the injected SysLogRepository, adding no logic of its
 * own.
 */
package com.taldalor.eams.sys.service.imp;

import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.eams.sys.model.location.SysLogRepository;
import com.taldalor.eams.sys.service.SysLogService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysLogServiceImp implements SysLogService{
	@Autowired
	private SysLogRepository  sysLogRepository;
	
	public void addSysLog(SysLog sl) {
		this.sysLogRepository.addSysLog(sl);
	}

	/**
	 * Returns every log entry, unfiltered and unordered, as the repository queries them.
	 */
	@Override
	public List<SysLog> findSysLog() {
		return this.sysLogRepository.findSysLog();
	}

}
