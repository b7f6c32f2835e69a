/*
 * Five queries that each take an SQL string and return raw rows as Object arrays.
 */
package com.taldalor.eams.nopaper.model.location;

import java.util.List;

public interface CommonRepository {
	public List<Object[]> findBySQL(String sql);
	
	public List<Object[]> findExamAnswers(String sql);
	
	public List<Object[]> findAnswers(String sql);
	
	public List<Object[]> findExamQuestions(String sql);
	public List<Object[]> findExamSelectOptions(String sql);
	
}
