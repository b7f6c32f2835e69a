/*
 * Persists exam question records through Spring's HibernateTemplate and computes usage and pass
 * statistics from them. Several finders take a caller-built HQL fragment and append it after
 * "where 1=1" or after a join condition, so the fragment must be empty or begin with "and" or
 * another clause. The statistics methods join ExamQuestionView to Question, then fill the view's
 * used count, grade, pass count and pass rate in memory before returning the views.
 * statisticQuestionPassed merges rows per question id and sorts the merged views with
 * ExamQuestionViewComparator.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestionView;
import com.taldalor.eams.nopaper.model.location.ExamQuestionRepository;
import com.taldalor.eams.nopaper.util.ExamQuestionViewComparator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Repository;

@Repository
public class ExamQuestionRepositoryHiber extends BaseHibernateRepository 
                                                    implements ExamQuestionRepository {
	public void add(ExamQuestion examQuestion) {
		this.getHibernateTemplate().save(examQuestion);
	}

	public void delete(ExamQuestion examQuestion) {
		this.getHibernateTemplate().delete(examQuestion);
	}
	
	public void update(ExamQuestion examQuestion) {
		this.getHibernateTemplate().saveOrUpdate(examQuestion);
	}

	@SuppressWarnings("unchecked")
	public List<ExamQuestion> findAllExamQuestion() {
		return this.getHibernateTemplate().find("from ExamQuestion");
	}

	@SuppressWarnings("unchecked")
	public ExamQuestion findExamQuestionById(String examQuestId) {
		// The id is parsed with Long.parseLong, so a non-numeric or null id throws before any
		// query runs. Only the first match is returned, or null when nothing matches.
		List<ExamQuestion> list = this.getHibernateTemplate().find(
				"from ExamQuestion e where e.examQuestId = ?", Long.parseLong(examQuestId));
		if(list.size() > 0){
			return list.get(0);
		}else {
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<ExamQuestion> findAll(String condition) {
		// An empty condition returns every ExamQuestion.
		return this.getHibernateTemplate().find("from ExamQuestion e where 1=1 " + condition);
	}
	
	@SuppressWarnings("unchecked")
	public ExamQuestion findExamQuestionByQuestionId(String questionId) {
		List<ExamQuestion> list = this.getHibernateTemplate().find(
				"from ExamQuestion e where e.questionId = ?", questionId);
		if(list.size() > 0){
			return list.get(0);
		}else {
			return null;
		}
	}

	public List<ExamQuestionView> statisticQuestionUsed(String sdl) {
		List<ExamQuestionView> eqvList = new ArrayList<ExamQuestionView>();
		// Each row is an Object[] of the view and its count(*). Because rows are grouped by
		// question id, there is one view per question.
		List<Object> list  = this.getHibernateTemplate().find("select e, count(*) from ExamQuestionView e, Question q" +
				" where e.questionId = q.questionId " + sdl + " group by q.questionId ");
		if(list != null){
			for(int i = 0 ; i < list.size() ; i++){
				Object obj[] = (Object[]) list.get(i);
				ExamQuestionView eqv = (ExamQuestionView) obj[0];
				eqv.setUsedCount((Long) obj[1]);
				eqvList.add(eqv);
			}
		}
		return eqvList;
	}
	
	@SuppressWarnings("unchecked")
	public long statisticQuestionNotUsedSubsection(String sdl){
		List<Long> list  = this.getHibernateTemplate().find("select count(*) from Question q " +
				"where q.isGroup is null " + sdl);
		long rs = 0;
		if(list != null){
			// A count query yields exactly one row, so get(0) is the total.
			rs = (Long) list.get(0);
		}
		return rs;
	}
	
	@SuppressWarnings("unchecked")
	public List<Long> statisticQuestionUsedSubsection(String sdl){
		// The result holds one count per question id, not the ids themselves, and the list follows
		// the grouping order.
		return this.getHibernateTemplate().find("select count(*) from ExamQuestion e " +
				"where 1=1 " + sdl + " group by e.questionId ");
	}
	
	@SuppressWarnings("unchecked")
	public List<ExamQuestion> selectQuestionRightOrWrongStatistic(String sdl){
		List<ExamQuestion> list  = this.getHibernateTemplate().find("from ExamQuestion e where 1=1 " + sdl );
		
		if(list != null && list.size() > 0){
			return list;
		}else {
			// No match gives null rather than an empty list, so callers must null-check.
			return null;
		}
	}
	
	public List<ExamQuestionView> statisticQuestionPassed(String sdl){
		StringBuilder hql = new StringBuilder();
		hql.append("select e, ea.grade from ExamQuestionView e, Question q, ExamAnswer ea ");
		// Each row pairs a view with the grade of one ExamAnswer to that question, so a question
		// answered N times appears N times.
		hql.append("where e.questionId = q.questionId and e.examQuestId = ea.examQuestion.examQuestId ").append(sdl);
		Hashtable<Long, ExamQuestionView> h = new Hashtable<Long, ExamQuestionView>();
		
		List<Object> list  = this.getHibernateTemplate().find(hql.toString());
		if(list != null){
			for(int i = 0 ; i < list.size() ; i++){
				Object obj[] = (Object[]) list.get(i);
				ExamQuestionView eqv = (ExamQuestionView) obj[0];
				Double grade = (Double) obj[1];
				eqv.setGrade(grade);
				
				ExamQuestionView eqvTmp = null;
				// Rows for the same question id merge onto the first view stored under that id.
				// Later view instances contribute only their grade.
				Long questId = Long.valueOf(eqv.getQuestionId());
				if(h.containsKey(questId)){
					eqvTmp = (ExamQuestionView) h.get(questId);
				}else {
					eqvTmp = eqv;
				}
				Long usedCount = eqvTmp.getUsedCount();
				if(usedCount == null) usedCount = new Long(0);
				
				usedCount += 1;
				eqvTmp.setUsedCount(usedCount);
				
				Long passCount = eqvTmp.getPassCount();
				// A new entry gets a pass count of 0 even when its first grade fails, so the pass
				// rate never divides a null.
				if(passCount == null){
					passCount = new Long(0);
					eqvTmp.setPassCount(passCount);
				}
				// Any grade above 0.0 counts as a pass. For example, grades 0.0, 2.5 and 1.0 give
				// used 3, pass 2 and a rate of 200/3, about 66.67.
				if(grade > 0.0) {
				    passCount += 1; 
					eqvTmp.setPassCount(passCount);
				}
				
				double passRate = (passCount * 100.0)/usedCount;
				eqvTmp.setPassRate(new Double(passRate));
				h.put(questId, eqvTmp);
			}
		}
		// Hashtable iteration order is unspecified, so the merged views are re-keyed into a
		// TreeMap and ordered by the comparator over question ids.
		Map<Long, ExamQuestionView> map = new TreeMap<Long, ExamQuestionView>(new ExamQuestionViewComparator());
		
		Enumeration<ExamQuestionView> em = h.elements();

		while (em.hasMoreElements()) {
			ExamQuestionView o = (ExamQuestionView) em.nextElement();
			map.put(Long.valueOf(o.getQuestionId()), o);
		}
		return new ArrayList<ExamQuestionView>(map.values());
	}
}
