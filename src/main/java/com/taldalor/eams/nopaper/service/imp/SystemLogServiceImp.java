/*
 * Spring service for system log entries that sends add, delete and lookup calls straight to
 * SystemlogRepository. Queries are condition strings of " AND field ..." fragments built from the
 * non-blank fields of a SysLog used as a query object, each value passed through DbUtil.fieldValue
 * first.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.location.SystemlogRepository;
import com.taldalor.eams.nopaper.service.SystemLogService;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemLogServiceImp implements SystemLogService {

	@Autowired
	private SystemlogRepository logRepository;

	public void addSysLog(SysLog syslog) {
		logRepository.addSysLog(syslog);
	}

	public void delSysLog(long sysLogId) {
		logRepository.delSysLog(sysLogId);
	}

	/**
	 * Blank or null fields add nothing, so an empty query object gives an empty condition and the
	 * same result as findAllExtend; all three filters match exactly.
	 */
	public List<SysLog> findAll(SysLog qo) {
		StringBuffer cond = new StringBuffer();
		if (!StringUtil.isNullOrBlank(qo.getEventDesc())) {
			cond.append(" AND eventDesc = " + DbUtil.fieldValue(qo.getEventDesc()));
		}

		if (!StringUtil.isNullOrBlank(qo.getRemark())) {

			cond.append(" AND remark = " + DbUtil.fieldValue(qo.getRemark()));
		}
		if (!StringUtil.isNullOrBlank(qo.getSysLogType())) {

			cond.append(" AND sysLogType = " + DbUtil.fieldValue(qo.getSysLogType()));
		}
		return logRepository.findAll(cond.toString());
	}

	public List<SysLog> findAllExtend() {
		return logRepository.findAll("");
	}

	public SysLog findById(long sysLogId) {
		return logRepository.findById(sysLogId);
	}

	/**
	 * Description and remark are wrapped in % for contains matches, the type matches exactly. The
	 * same string, ending in the order clause, drives both the total count and the page fetch that
	 * fill the PagingDataContainer.
	 */
	public PagingDataContainer selectByPage(int pageNo, int pageSize, SysLog vo) throws DAOException {
		StringBuffer cond = new StringBuffer();
		if (!StringUtil.isNullOrBlank(vo.getEventDesc())) {
			cond.append(" AND eventDesc like "
					+ DbUtil.fieldValue("%" + vo.getEventDesc() + "%"));
		}

		if (!StringUtil.isNullOrBlank(vo.getRemark())) {

			cond.append(" AND remark like " + DbUtil.fieldValue("%" + vo.getRemark() + "%"));
		}
		if (!StringUtil.isNullOrBlank(vo.getSysLogType())) {

			cond.append(" AND sysLogType = " + DbUtil.fieldValue(vo.getSysLogType()));
		}
		cond.append(" order by sysLogId desc");
		int count = logRepository.findCountSyslogs(cond.toString());
		List<SysLog> logs = logRepository.findSyslogs(cond.toString(), pageNo, pageSize);
		PagingDataContainer pdc = new PagingDataContainer(count, logs);
		return pdc;
	}

	/**
	 * paperId is trimmed and parsed as a long, so " 42 " becomes sysLogId=42 and a non-numeric
	 * value throws NumberFormatException.
	 */
	public int findCountQuestions(String paperId) {
		return logRepository.findCountSyslogs("and sysLogId=" + Long.parseLong(paperId.trim()));
	}

}
