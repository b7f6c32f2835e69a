/*
 * Handles ExamPaperDistribute records through HibernateTemplate: saving, deleting, updating,
 * fetching by id and querying with a condition.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperDistribute;
import com.taldalor.eams.nopaper.model.location.ExamPaperDistributeRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ExamPaperDistributeRepositoryHiber 
	extends BaseHibernateRepository 
	implements ExamPaperDistributeRepository {

	@Override
	public void add(ExamPaperDistribute examPaperDistribute) {
		this.getHibernateTemplate().save(examPaperDistribute);		
	}

	@Override
	public void addAll(List<ExamPaperDistribute> list) {
		// saveOrUpdateAll decides for each item whether to insert it or update it, so one list can
		// mix new and existing records.
		this.getHibernateTemplate().saveOrUpdateAll(list);
	}

	@Override
	public void delete(ExamPaperDistribute examPaperDistribute) {
		this.getHibernateTemplate().delete(examPaperDistribute);	
	}

	@Override
	public List<ExamPaperDistribute> findAll(String condition) {
		// The condition is appended after "where 1=1" and so must be empty or begin with "and".
		return this.getHibernateTemplate().
				find("from ExamPaperDistribute e where 1=1 " + condition);
	}

	@Override
	public ExamPaperDistribute findById(long id) {
		return this.getHibernateTemplate().get(ExamPaperDistribute.class,id);
	}

	@Override
	public void update(ExamPaperDistribute examPaperDistribute) {
		this.getHibernateTemplate().saveOrUpdate(examPaperDistribute);
	}

}
