/*
 * Spring service for system parameters that delegates updates, deletes, lookups and saves to
 * SystemParameterRepository and builds condition strings for the search and code-existence checks,
 * passing each user value through DbUtil.fieldValue.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.location.SystemParameterRepository;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemParameterServiceImp implements SystemParameterService {

	@Autowired
	private SystemParameterRepository systemParameterRepository;

	public void update(SystemParameter systemParameter) {
		systemParameterRepository.update(systemParameter);
	}

	public void delete(SystemParameter systemParameter) {
		systemParameterRepository.delete(systemParameter);
	}

	public List<SystemParameter> findAll(String condition) {
		return systemParameterRepository.findAll(condition);
	}

	public SystemParameter findById(String id) {
		return systemParameterRepository.findById(id);
	}

	public boolean isExist(String paramCode) {
		return systemParameterRepository.isExist(paramCode);
	}

	public void add(SystemParameter systemParameter) {
		systemParameterRepository.save(systemParameter);
	}

	/**
	 * Code and value are contains matches and type is exact; the displayFlag = 'Yes' restriction
	 * is always appended, so parameters not flagged for display never appear, even when every
	 * field is blank.
	 */
	public List<SystemParameter> findByVo(SystemParameter vo) {
		StringBuffer cond = new StringBuffer();
		if (!StringUtil.isNullOrBlank(vo.getParamCode())) {
			// '%' is a char, but joining it with the String yields a String, so code abc becomes
			// %abc%.
			cond.append(" AND paramCode like " + DbUtil.fieldValue('%' + vo.getParamCode() + '%'));
		}
		if (!StringUtil.isNullOrBlank(vo.getParamType())) {

			cond.append(" AND paramType = " + DbUtil.fieldValue(vo.getParamType()));
		}
		if (!StringUtil.isNullOrBlank(vo.getParamValue())) {

			cond.append(" AND paramValue like " + DbUtil.fieldValue('%' + vo.getParamValue() + '%'));
		}
		cond.append(" AND displayFlag = 'Yes'");
		return systemParameterRepository.findAll(cond.toString());
	}

	/**
	 * Runs an exact-code query and returns true when one or more rows come back, without the
	 * displayFlag restriction that findByVo adds.
	 */
	public boolean isExistCode(String code) {
		StringBuffer cond = new StringBuffer();
		cond.append(" and paramCode = " + DbUtil.fieldValue(code));
		List<SystemParameter> list = systemParameterRepository.findAll(cond.toString());
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	public SystemParameter findByCode(String code) {
		return systemParameterRepository.findByCode(code);
	}

}
