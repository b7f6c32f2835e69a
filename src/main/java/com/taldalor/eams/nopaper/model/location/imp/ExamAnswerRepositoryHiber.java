/*
 * Persists single exam answers (ExamAnswer) and the option selections recorded under them
 * (Answer). Most calls go through HibernateTemplate, but two paths bypass the mapping.
 * addExamAnswerList writes many answers in one multi-row native INSERT.
 * save(ExamAnswerGradeRecord) updates grades with a JDBC batch in its own session.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.location.ExamAnswerRepository;
import com.taldalor.eams.nopaper.spi.ExamAnswerGradeRecord;
import com.taldalor.exam.ExamLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ExamAnswerRepositoryHiber extends BaseHibernateRepository implements ExamAnswerRepository {

	@Override
	public void addExamAnswer(ExamAnswer examAnswer) {
		this.getHibernateTemplate().save(examAnswer);
	}

	@Override
	public void deleteExamAnswer(ExamAnswer examAnswer) {
		this.getHibernateTemplate().delete(examAnswer);
	}
	
	@Override
	public void deleteAllExamAnswer(List<ExamAnswer> list){
		HibernateTemplate ht = getHibernateTemplate();
		ht.deleteAll(list);
	}

	@Override
	public List<ExamAnswer> findAll(String sql) {
		// The HQL fragment is appended after "where 1=1", so it must be empty or begin with "and".
		return this.getHibernateTemplate().find("from ExamAnswer e where 1=1 " + sql);
	}

	@Override
	public ExamAnswer findById(long id) {
		List<ExamAnswer> list = this.getHibernateTemplate().find("from ExamAnswer e where e.examAnswerId = ?", id);
		if(list.size()>0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@Override
	public void updateExamAnswer(ExamAnswer examAnswer) {
		HibernateTemplate ht = getHibernateTemplate();
		// The answer is saved first and then its option collection, so both new and existing
		// options are written.
		ht.saveOrUpdate(examAnswer);
		ht.saveOrUpdateAll(examAnswer.getOptions());
	}
	
	@Override
	public List<Object[]> findBySQL(String sql){
		// The string is run as HQL through find, not as native SQL; rows come back as whatever the
		// query selects.
		return getHibernateTemplate().find(sql);
	}

	@Override
	public List<Answer> findAllOptions(String condition) {
		// condition: 答题(ExamAnswer)的ID
		Query query = this.getSession().createQuery( " from Answer a where 1=1  and  a.examAnswerId = ?");
		// The condition is the ExamAnswer id and must parse as a long after trimming; marking the
		// query cacheable lets repeat lookups use the query cache when it is enabled.
		query.setLong(0, Long.parseLong(condition.trim()));
		query.setCacheable(true);
		return query.list();
	}
	
	@Override
	public void deleteAnswer(Answer answer){
		this.getHibernateTemplate().delete(answer);
	}

	@Override
	public Answer addAnswer(Answer answer) {
		this.getHibernateTemplate().save(answer);
		return answer;
	}

	@Override
	public void deleteAllAnswer(List<Answer> list) {
		this.getHibernateTemplate().deleteAll(list);
	}
	
	@Override
	public void addExamAnswerList(List<ExamAnswer> list){
		if(list==null||list.isEmpty()) {
			return;
		}
		// getCurrentSession needs a session bound to the current transaction; the empty-list guard
		// above avoids building an INSERT with no rows.
		Session sess = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder sql = new StringBuilder();
		sql.append("insert into tbl_examanswer(answerType, grade, examineeId, examQuestId, marked) values ");
		
		int size = list.size();
		// Each row is "(?,grade,examineeId,?,0)", so with two answers the text is
		// "(?,g0,e0,?,0),(?,g1,e1,?,0)" and holds four placeholders.
		for(int i = 0; i < size; i++) {
			ExamAnswer ea = list.get(i);
			sql.append("(");
			sql.append("?,");
			sql.append(ea.getGrade()).append(",");
			sql.append(ea.getAnswerPaper().getExamineeId()).append(",");
			sql.append("?,");
			sql.append("0");
			sql.append(")");
			
			if(i < size - 1) {
				sql.append(",");
			}
		}
		
		SQLQuery query = sess.createSQLQuery(sql.toString());
		for(int i = 0; i < size; i++) {
			ExamAnswer ea = list.get(i);
			// Row i owns placeholders 2*i (answerType) and 2*i+1 (the question's questionId), both
			// bound as strings.
			query.setString(2 * i, String.valueOf(ea.getAnswerType()));
			query.setString(2 * i + 1, String.valueOf(ea.getExamQuestion().getQuestionId()));
		}
		query.executeUpdate();
	}
	
	
	//在新会话中批量更新答题得分
	@Override
	public void save(final ExamAnswerGradeRecord record) {
		// executeWithNewSession opens a separate session, so this update does not go through the
		// caller's session.
		this.getHibernateTemplate().executeWithNewSession(new HibernateCallback<Object>() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				session.doWork(new Work() {
					@Override
					public void execute(Connection con) throws SQLException {
						PreparedStatement st = null;
						try{
							// One prepared statement is reused: each map entry (examAnswerId to
							// grade) adds one batch entry, and the batch is sent in a single
							// executeBatch.
							st = con.prepareStatement("UPDATE tbl_examAnswer SET grade=? WHERE examAnswerId=?");
							Set<Map.Entry<Long,Double>> entrys = record.getGradeRecords().entrySet();
							for(Map.Entry<Long,Double> entry : entrys){
								st.setDouble(1, entry.getValue());
								st.setLong(2, entry.getKey());
								st.addBatch();
							}
							st.executeBatch();
						}catch(Exception e){
							ExamLogger.DEBUG.error("\u66f4\u65b0\u7b54\u9898\u5f97\u5206\u53d1\u751f\u5f02\u5e38",e);
							// Any failure is logged and rethrown as an SQLException, wrapping
							// exceptions of other types.
							if(e instanceof SQLException){
								throw (SQLException)e;
							}
							throw new SQLException(e);
						}finally{
							if(st!=null){
								try{
									// Errors while closing are ignored so they cannot replace the
									// exception already being thrown.
									st.close();
								}catch(Exception e){
								}
							}
						}
					}
				});
				return null;
			}
		});
	}
}
