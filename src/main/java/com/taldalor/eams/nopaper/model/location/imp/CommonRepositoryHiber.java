/*
 * Runs caller-built queries. findBySQL passes its string to HibernateTemplate.find, which parses
 * it as HQL rather than SQL. The other four run native SQL, map alias "e" to one entity class and
 * add named scalar columns, so each result row is an Object[] holding the entity followed by those
 * scalars in the order they were added.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.location.CommonRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CommonRepositoryHiber extends BaseHibernateRepository implements CommonRepository{

	@Override
	public List<Object[]> findBySQL(String sql) {
		return getHibernateTemplate().find(sql);
	}
	
	/**
	 * The SQL must return the ExamAnswer columns under alias e and columns named examAnswerId and
	 * examQuestId.
	 */
	@Override
	public List<Object[]> findExamAnswers(String sql) {
		return getSession().createSQLQuery(sql).addEntity("e", ExamAnswer.class)
				.addScalar("examAnswerId").addScalar("examQuestId").list();
	}
	
	@Override
	public List<Object[]> findAnswers(String sql) {
		return getSession().createSQLQuery(sql).addEntity("e", Answer.class)
				.addScalar("examAnswerId").list();
	}

	@Override
	public List<Object[]> findExamQuestions(String sql) {
		return getSession().createSQLQuery(sql).addEntity("e",ExamQuestion.class)
				.addScalar("examQuestId").addScalar("examQuestionPid").list();
	}

	@Override
	public List<Object[]> findExamSelectOptions(String sql){
		return getSession().createSQLQuery(sql).addEntity("e", ExamSelectOption.class)
				.addScalar("examQuestId").list();
		
	}
}
