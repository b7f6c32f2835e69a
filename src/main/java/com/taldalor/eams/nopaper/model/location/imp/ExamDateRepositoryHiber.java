/*
 * Keeps ExamDate records, the exam dates and times set up per admin and exam node. Besides basic
 * save, delete and update, it finds one record by admin, node and date, optionally also by time.
 * It also lists distinct dates or times, filtered by admin and date only when those arguments are
 * non-empty. The distinct lists use a result transformer that turns single-column tuples into
 * plain values.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.location.ExamDateRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.ResultTransformer;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class ExamDateRepositoryHiber extends BaseHibernateRepository implements ExamDateRepository {

	@Override
	public void addExamDate(ExamDate s) {
		this.getHibernateTemplate().save(s);
	}

	@Override
	public void deleteExamDate(ExamDate s) {
		this.getHibernateTemplate().delete(s);
	}

	@Override
	public List<ExamDate> findAll(String condition) {
		// This path uses getSession() directly rather than the template; the condition must be
		// empty or start with "and".
		return this.getSession().createQuery("from ExamDate s where 1=1 " + condition).list();
	}

	@Override
	public ExamDate findById(long id) {
		return this.getHibernateTemplate().get(ExamDate.class, id);
	}

	@Override
	public void updateExamDate(ExamDate s) {
		this.getHibernateTemplate().saveOrUpdate(s);
	}

	@Override
	public ExamDate findDate(String adminId,String examNodeCode,String examDate) {
		// The three placeholders are bound by position in the order adminId, examNodeCode,
		// examDate.
		StringBuilder sql = new StringBuilder();
		sql.append(" and adminId = ? and examNodeCode = ? ")
		.append("and examDate = ?");
		Query query = this.getSession().createQuery("from ExamDate s where 1=1 " + sql);
		query.setString(0, adminId);
		query.setString(1, examNodeCode);
		query.setString(2, examDate);
		List<ExamDate> list = query.list();
		// Only the first match is returned, and null when nothing matches.
		if(list!=null && list.size()>0) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
	@Override
	public ExamDate findTime(String adminId,String examNodeCode,String examDate,String examTime){
		
		StringBuilder sql = new StringBuilder();
		sql.append(" and adminId = ? and examNodeCode = ? ")
		.append("and examDate = ? and examTime = ?");
		// Same lookup as findDate, narrowed by examTime, which binds to the fourth placeholder at
		// index 3.
		Query query = this.getSession().createQuery("from ExamDate s where 1=1 " + sql);
		query.setString(0, adminId);
		query.setString(1, examNodeCode);
		query.setString(2, examDate);
		query.setString(3, examTime);
		List<ExamDate> list = query.list();
		if(list!=null && list.size()>0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@Override
	public List<String> findExamDate() {
		return this.getHibernateTemplate().executeFind(new HibernateCallback<List<String>>() {
			public List<String> doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery("select distinct examDate from ExamDate");
				// Each result tuple holds only examDate, so the transformer returns tuple[0],
				// giving a flat list of values; transformList leaves the list as it is.
				query.setResultTransformer(new ResultTransformer() {
					private static final long serialVersionUID = 1L;

					@Override
					public Object transformTuple(Object[] tuple, String[] aliases) {
						return tuple[0];
					}
					@Override
					public List transformList(List collection) {
						return collection;
					}
				});
				return query.list();
			}
		});
	}

	@Override
	public List<String> findExamDate(final String adminId) {
		return this.getHibernateTemplate().executeFind(new HibernateCallback<List<String>>() {
			public List<String> doInHibernate(Session session)
					throws HibernateException, SQLException {
				String hql = "select distinct examDate from ExamDate";
				// The filter is added only for a non-null, non-empty adminId, and the same test
				// guards the binding below, so the placeholder and the parameter stay in step.
				if(adminId!=null&&adminId.length()>0) {
					hql=hql+" where adminId=?";
				}
				Query query = session.createQuery(hql);
				if(adminId!=null&&adminId.length()>0) {
					query.setParameter(0, adminId,Hibernate.STRING);
				}
				query.setResultTransformer(new ResultTransformer() {
					private static final long serialVersionUID = 1L;

					@Override
					public Object transformTuple(Object[] tuple, String[] aliases) {
						return tuple[0];
					}
					@Override
					public List transformList(List collection) {
						return collection;
					}
				});
				return query.list();
			}
		});
	}

	@Override
	public List<String> findExamTime(final String adminId,final String date) {
		return this.getHibernateTemplate().executeFind(new HibernateCallback<List<String>>() {
			public List<String> doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuilder sql = new StringBuilder();
				sql.append("select distinct examTime from ExamDate");
				// Collects parameter values in the order their placeholders are appended; the
				// first filter opens with "where" and a second joins with "and".
				List<String> list = new ArrayList<String>(2);
				if(adminId!=null && adminId.length()>0) {
					sql.append(" where adminId=?");
					list.add(adminId);
				}

				// For example, adminId "a1" and date "d1" give "where adminId=? and  examDate=?"
				// with [a1, d1]; a date alone gives "where  examDate=?" with [d1]; with neither,
				// every distinct time is returned.
				if(date!=null && date.length()>0) {
					if(list.size()==0) {
						sql.append(" where ");
					} else {
						sql.append(" and ");
					}
					sql.append(" examDate=?");
					list.add(date);
				}

				Query query = session.createQuery(sql.toString());
				if(list.size()>0){
					int size = list.size();
					for(int i=0;i<size;i++) {
						// Values are bound as Hibernate strings at indexes matching their position
						// in the list.
						query.setParameter(i,list.get(i),Hibernate.STRING);
					}
				}

				query.setResultTransformer(new ResultTransformer() {
					private static final long serialVersionUID = 1L;

					@Override
					public Object transformTuple(Object[] tuple, String[] aliases) {
						return tuple[0];
					}
					@Override
					public List transformList(List collection) {
						return collection;
					}
				});
				return query.list();
			}
		});
	}
}
