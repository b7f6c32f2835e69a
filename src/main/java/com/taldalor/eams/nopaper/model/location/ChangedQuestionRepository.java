/*
 * Storage contract for ChangedQuestion objects. Callers build a Hibernate Criteria with
 * createCriteria and pass it to findPage with a page number and size; the other methods add,
 * delete, save and look up by condition string or id.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;

import java.util.List;

import org.hibernate.Criteria;

public interface ChangedQuestionRepository {
	
	public Criteria createCriteria(Class<?> clz);
	
	public PagingDataContainer findPage(int pageNo, int pageSize, Criteria paramCriteria);

	public void add(ChangedQuestion question);

	public void delete(ChangedQuestion question);
	
	public ChangedQuestion save(ChangedQuestion changedQuestion);
	
	public List<ChangedQuestion> findAll(String condition);
	
	public long maxNumber(String condition);
	
	public ChangedQuestion getChangedQuestion(long questionId);
	
	
}
