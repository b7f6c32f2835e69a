/*
 * Storage contract for ExamPaperDistribute objects: lookup by long id, list by condition string,
 * single and list add, update and delete.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.exampaper.ExamPaperDistribute;

import java.util.List;

public interface ExamPaperDistributeRepository {
	
	public ExamPaperDistribute findById(long id);
	
	public List<ExamPaperDistribute> findAll(String condition);
	
	public void add(ExamPaperDistribute examPaperDistribute);
	
	public void addAll(List<ExamPaperDistribute> examPaperDistributes);
	
	public void update(ExamPaperDistribute examPaperDistribute);
	
	public void delete(ExamPaperDistribute examPaperDistribute);
	
	
	
	
	
	
	
}
