/*
 * Reads and writes ExamSubject records and queries the ExamCurrSubjectView and ExamUserInfoView
 * views that list current subjects, exam dates and exam times. Queries run three ways: through
 * HibernateTemplate find/get, inside a HibernateCallback where Spring supplies the session, or on
 * getSession() directly. The HibernateCallback and getSession() queries are marked cacheable, so
 * they can be served from Hibernate's query cache when it is enabled. The ExamUserInfoView queries
 * group by examDate or examTime to give one row per date or sitting.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.ExamCurrSubjectView;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.location.ExamSubjectRepository;
import com.taldalor.util.StringUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class ExamSubjectRepositoryHiber extends BaseHibernateRepository
								implements ExamSubjectRepository {

	public List<ExamSubject> getAllExamSubject() {
		// executeFind runs the callback in a session the template opens and releases. Results are
		// ordered by subjectId.
		return this.getHibernateTemplate().executeFind(new HibernateCallback<List<ExamSubject>>(){

			public List<ExamSubject> doInHibernate(Session session) throws HibernateException,
					SQLException {
				 Query q = session.createQuery("from ExamSubject order by subjectId");
				 q.setCacheable(true);
				 return q.list() ;
			}
			
		});
	}

	public ExamSubject findById(long subjectId) {
		// get returns null when no subject has this primary key.
		return this.getHibernateTemplate().get(ExamSubject.class, subjectId);
	}

	public void addExamSubject(ExamSubject examSubject) {
		this.getHibernateTemplate().save(examSubject);
	}

	@SuppressWarnings("unchecked")
	public List<ExamSubject> findAllExamSubjectByExamTypeId(String examTypeId) {
		return this.getHibernateTemplate().executeFind(new HibernateCallback<List<ExamSubject>>(){

			public List<ExamSubject> doInHibernate(Session session) throws HibernateException,
					SQLException {
				 Query q = session.createQuery("from ExamSubject");
				 q.setCacheable(true);
				 return q.list() ;
			}
			
		});
	}

	@SuppressWarnings("unchecked")
	public List<ExamSubject> findAllExamSubjectByExamId(String examId) {
		return this.getHibernateTemplate().executeFind(new HibernateCallback<List<ExamSubject>>(){

			public List<ExamSubject> doInHibernate(Session session) throws HibernateException,
					SQLException {
				 Query q = session.createQuery("from ExamSubject");
				 q.setCacheable(true);
				 return q.list() ;
			}
			
		});
	}

	public void deleteExamSubject(ExamSubject examSubject) {
		this.getHibernateTemplate().delete(examSubject);
	}

	public ExamSubject findById(String subjectId){
		// This is the String overload of findById. Long.parseLong throws NumberFormatException for
		// a non-numeric id.
		return this.getHibernateTemplate().get(ExamSubject.class, Long.parseLong(subjectId));
	}

	public ExamSubject findByCode(String paramCode){
		ExamSubject sub = null;
		// A null or blank code returns null without a query. Any other code is parsed and used as
		// the numeric primary key.
		if(!StringUtil.isNullOrBlank(paramCode))
			sub = this.getHibernateTemplate().get(ExamSubject.class, Long.parseLong(paramCode));
		
		return sub;
	}

	@SuppressWarnings("unchecked")
	public ExamSubject findExamSubjectForId(String id) {
		StringBuilder hql = new StringBuilder();
		// Matches on subjectNum rather than the primary key and returns the first match or null.
		hql.append("from ExamSubject e where e.subjectNum = ?");
		Query q = this.getSession().createQuery(hql.toString());
		q.setParameter(0, id);
		q.setCacheable(true);
		
		List<ExamSubject> list = q.list();
		
		if(list.size() > 0){
			return list.get(0);
		}
		
		return null;
	}

	public void updateExamSubject(ExamSubject examSubject) {
		this.getHibernateTemplate().saveOrUpdate(examSubject);
	}

	public List<ExamSubject> findAll(String sdl) {
		// sdl follows "where 1=1 ", so it must be empty or begin with "and".
		Query q = this.getSession().createQuery("from ExamSubject e where 1=1 " + sdl);
		q.setCacheable(true);
		return  q.list(); 
	}

	@SuppressWarnings("unchecked")
	public List<ExamCurrSubjectView> findCurrExamSubject(String hql) {
		 StringBuilder sdl = new StringBuilder();
		 // Nothing comes before the caller's condition here, so an empty hql leaves a bare "where"
		 // and the query fails to parse.
		 sdl.append("from ExamCurrSubjectView e where ").append(hql);
		 sdl.append(" order by subjectId ");
		 return (List<ExamCurrSubjectView>) this.getHibernateTemplate().find(sdl.toString());
		
	}
	
	@SuppressWarnings("unchecked")
	public List<ExamUserInfoView> findExamTypeDate(String examTypeId) {
		 String sdl = "from ExamUserInfoView  group by examDate ";
		 return (List<ExamUserInfoView>) this.getHibernateTemplate().find(sdl.toString());
	}
	
	@SuppressWarnings("unchecked")
	public List<ExamUserInfoView> findSubjectDate(String subjectId) {
		 String sdl = "from ExamUserInfoView where subjectId=? " +
		 		" group by examDate ";
		 // The subject id is parsed with Long.valueOf, so non-numeric input throws
		 // NumberFormatException.
		 return (List<ExamUserInfoView>) this.getHibernateTemplate().find(sdl.toString(), Long.valueOf(subjectId));
	}
	
	@SuppressWarnings("unchecked")
	public List<ExamUserInfoView> findExamTimeList(String subjectId, Date examDate){
		String sdl = "from ExamUserInfoView where subjectId=? and examDate=?  group by examTime ";
		 // The positional parameters bind in order: subject id first, then exam date.
		 return (List<ExamUserInfoView>) this.getHibernateTemplate().find(
				 sdl.toString(), new Object[]{Long.valueOf(subjectId), examDate});
	}

	@SuppressWarnings("unchecked")
	public List<ExamUserInfoView> findExamTypeTimeList(String subjectId, Date date) {
		 String sdl = "from ExamUserInfoView where examDate=?  group by examTime ";
		 // Only the date is bound, so sittings of every subject on that date are returned.
		 return (List<ExamUserInfoView>) this.getHibernateTemplate().find(sdl,date);
	}
}
