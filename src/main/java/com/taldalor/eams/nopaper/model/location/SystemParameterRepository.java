/*
 * Stores system parameters keyed by a string code: find by id or by code, list by condition, save,
 * update, delete, and an existence check for a code.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.SystemParameter;

import java.util.List;

public interface SystemParameterRepository {
	SystemParameter findById(String code);
	List<SystemParameter> findAll(String condition);
	void save(SystemParameter systemParameter);
	void update(SystemParameter systemParameter);
	void delete(SystemParameter systemParameter);
	boolean isExist(String code);
	SystemParameter findByCode(String code);
}
