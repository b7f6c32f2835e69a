/*
 * Reads and writes StudentExamHistory rows through Hibernate. It uses HQL built inside the methods
 * and the HibernateTemplate inherited from BaseHibernateRepository. Filtering methods append " and
 * ..." clauses to a base "where 1=1", so each optional condition can be added without tracking
 * whether it is the first; callers of findAll pass such a fragment themselves. Exam date and time
 * lookups query ExamUserInfoView and ExamCurrSubjectView instead of the history entity. Most list
 * queries are marked cacheable, so their results may come from Hibernate's query cache when it is
 * enabled.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.ExamCurrSubjectView;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.location.StudentExamHistoryRepository;
import com.taldalor.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class StudentExamHistoryRepositoryHiber extends BaseHibernateRepository
		implements StudentExamHistoryRepository {

	/**
	 * 按表单中的条件取出学生考试历史
	 * 
	 * @return List<StudentExamHistory> 返回符合条件的学生考试历史数据
	 */
	@SuppressWarnings("unchecked")
	public List<StudentExamHistory> getAllStudentExamHistory(ExamineeForm form) {
		// temp collects the optional clauses and values holds their positional parameters in the
		// same order; the two must stay aligned because parameters are bound by index below.
		StringBuffer temp = new StringBuffer("");
		List<String> values = new ArrayList<String>();
		if (form != null) {
			StudentExamHistory examHistory = form.getStudentExamHistory();
			if (examHistory != null) {
				if (!StringUtil.isNullOrBlank(examHistory.getRoomNo())) {
					temp.append(" and e.roomNo = ?");
					values.add(examHistory.getRoomNo());
				}
				if (!StringUtil.isNullOrBlank(examHistory.getExamCertId())) {
					temp.append(" and e.examCertId = ?");
					values.add(examHistory.getExamCertId());
				}
				// Because the id is compared with > 0 it is numeric, so appending "" never gives a
				// blank string and the > 0 check is what skips an unset id. It goes into the query
				// as a quoted literal and adds nothing to values, so the parameter indices do not
				// shift. Example: roomNo "101" and subjectId 5 give " and e.roomNo = ? and
				// e.subjectId = '5'" with values ["101"].
				if (!StringUtil.isNullOrBlank(examHistory.getSubjectId() + "")
						&& examHistory.getSubjectId() > 0) {
					temp.append(" and e.subjectId = '").append(
							examHistory.getSubjectId() + "'");
				}
				if (!StringUtil.isNullOrBlank(examHistory.getStudentName())) {
					temp.append(" and e.studentName = ?");
					values.add(examHistory.getStudentName());
				}
			}
		}
		// With a null form, a null history or no filled fields, only "where 1=1" remains and every
		// history row is returned.
		Query q = getSession().createQuery(
				" from StudentExamHistory e where 1=1 " + temp.toString());
		// Parameter i binds the i-th value, matching the order in which the clauses were appended.
		for (int i = 0; i < values.size(); i++) {
			q.setString(i, values.get(i));
		}
		q.setCacheable(true);
		return q.list();
	}

	/**
	 * 按照主键查询的数据
	 * 
	 * @param id
	 * @return
	 */
	public StudentExamHistory findById(long id) {
		return (StudentExamHistory) getHibernateTemplate().get(
				StudentExamHistory.class, id);
	}

	/**
	 * 保存实体类
	 */
	public void addStudentExamHistory(StudentExamHistory examHistory) {
		getHibernateTemplate().save(examHistory);
	}

	/**
	 * 根据考试类型查询考试实体
	 */
	@SuppressWarnings("unchecked")
	public List<StudentExamHistory> findAllStudentExamHistoryByExamTypeId(
			String examTypeId) {
		// Long.parseLong throws NumberFormatException for a null or non-numeric id; the parsed
		// number is embedded directly and filters on the exam association's examId.
		Query q = getSession().createQuery(
				"from StudentExamHistory e where e.exam.examId = "
						+ Long.parseLong(examTypeId));
		q.setCacheable(true);
		return q.list();
	}

	/**
	 * 根据考试类型查询考试实体
	 */
	@SuppressWarnings("unchecked")
	public List<StudentExamHistory> findAllStudentExamHistoryByExamId(
			String examId) {
		// Runs the same query as findAllStudentExamHistoryByExamTypeId; both filter on
		// e.exam.examId.
		Query q = getSession().createQuery(
				"from StudentExamHistory e where e.exam.examId = "
						+ Long.parseLong(examId));
		q.setCacheable(true);
		return q.list();
	}

	/**
	 * 删除考试成绩实体
	 */
	public void deleteStudentExamHistory(StudentExamHistory adjustScoreApply) {
		getHibernateTemplate().delete(adjustScoreApply);
	}

	/**
	 * 按照主键查询数据
	 * 
	 * @param commonTypeCode
	 * @return
	 */
	public StudentExamHistory findByCode(String commonTypeCode) {
		StudentExamHistory ehst = null;
		// A null or blank code returns null without touching the database; a non-numeric code
		// throws NumberFormatException.
		if (!StringUtil.isNullOrBlank(commonTypeCode)) {
			ehst = (StudentExamHistory) getHibernateTemplate().get(
					StudentExamHistory.class, Long.parseLong(commonTypeCode));
		}
		return ehst;
	}

	/**
	 * 按照主键查询对象
	 * 
	 * @param hisId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public StudentExamHistory findStudentExamHistoryForId(String hisId) {
		Query q = getSession().createQuery(
				"from StudentExamHistory e where e.hisId = ?");
		// Unlike findById this goes through an HQL query, so a missing row gives null through the
		// empty-list check below.
		q.setParameter(0, Long.parseLong(hisId), Hibernate.LONG);
		q.setCacheable(true);
		List<StudentExamHistory> list = q.list();
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public void updateStudentExamHistory(StudentExamHistory examHistory) {
		getHibernateTemplate().saveOrUpdate(examHistory);
	}

	/**
	 * 根据条件查询学生考试历史
	 * 
	 * @param condition
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "hiding" })
	public List<StudentExamHistory> findAll(String condition) {
		// condition must begin with a connective such as " and ..." because it follows "where
		// 1=1"; an empty string returns all rows.
		Query q = getSession().createQuery(
				"from StudentExamHistory e where 1=1 " + condition);
		q.setCacheable(true);
		return q.list();
	}

	public List<ExamCurrSubjectView> findCurrStudentExamHistory(String condition) {
		// Here the caller supplies the whole where clause, so condition cannot be empty; results
		// are sorted by subjectId.
		List<ExamCurrSubjectView> list = getHibernateTemplate().find(
				"from ExamCurrSubjectView e where " + condition + " order by subjectId ");
		return list;
	}

	/**
	 * 根据考试ID获取考试安排日期
	 * 
	 * @param examId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ExamUserInfoView> findExamTypeDate(String examId) {
		// group by examDate collapses view rows that share a date, giving one entry per distinct
		// exam date of this exam.
		List<ExamUserInfoView> list = getHibernateTemplate().find(
				"from ExamUserInfoView where examId=?  group by examDate ",
				Long.valueOf(examId));
		return list;
	}

	/**
	 * 根据考生课程ID取考试日期
	 * 
	 * @return
	 */
	public List<ExamUserInfoView> findSubjectDate(String subjectId) {
		List<ExamUserInfoView> list = getHibernateTemplate().find(
				"from ExamUserInfoView where subjectId=?  group by examDate ",
				Long.valueOf(subjectId));
		return list;
	}

	/**
	 * 根据课程ID与考试日期查看考试时间
	 * 
	 * @param subjectId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ExamUserInfoView> findExamTimeList(String subjectId,
			Date examDate) {
		// Same grouping idea applied to examTime: one entry per distinct time for the given
		// subject and date.
		return getHibernateTemplate().find(
				"from ExamUserInfoView where subjectId=? and examDate=?"
						+ "  group by examTime ",
				new Object[] { Long.valueOf(subjectId), examDate });
	}

	/**
	 * 根据考试ID与考试日期查看考试时间
	 * 
	 * @param examId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ExamUserInfoView> findExamTypeTimeList(String examId,
			Date examDate) {
		return getHibernateTemplate().find(
				"from ExamUserInfoView where examId=? and examDate=?"
						+ "  group by examTime ",
				new Object[] { Long.valueOf(examId), examDate });
	}

	/**
	 * 判断是否存在某个考生的考试历史
	 * 
	 * @param studentId
	 *            考生id
	 * @param examineeId
	 *            考试安排id
	 */
	@Override
	public boolean hasExamHistory(final long studentId,
			final long examineeId) {
		// execute runs the callback inside a Hibernate session, and the Boolean it returns is
		// unboxed for the caller.
		return (Boolean) getHibernateTemplate().execute(
				new HibernateCallback<Boolean>() {
					@SuppressWarnings("unchecked")
					public Boolean doInHibernate(Session session)
							throws HibernateException, SQLException {
						Query q = session
								.createQuery("from StudentExamHistory where studentId=? and examineeId=?");
						q.setParameter(0, studentId, Hibernate.LONG);
						q.setParameter(1, examineeId, Hibernate.LONG);
						// 只需一条记录即可判断是否存在
						q.setMaxResults(1);
						List<StudentExamHistory> list = q.list();
						// True as soon as one row matches both the student id and the examinee id.
						if (null != list && list.size() > 0)
							return true;
						else
							return false;
					}
				});
	}

	@Override
	public void saveOrUpdate(StudentExamHistory examHistory) {
		getHibernateTemplate().saveOrUpdate(examHistory);
	}

	@Override
	public int dltByIds(final long[] ids) {
		return (Integer) getHibernateTemplate().execute(
			new HibernateCallback() {
				@Override
				public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
					// Builds one "hisId=?" per id joined by " or "; e.g. ids {4, 9} give "delete
					// from StudentExamHistory where hisId=? or hisId=?" bound to 4 and 9.
					StringBuilder sb = new StringBuilder();
					sb.append("delete from StudentExamHistory where ");
					int len = ids.length;
					for (int i = 0; i < len; i++) {
						if (i > 0) {
							sb.append(" or ");
						}
						sb.append("hisId=?");
					}
					Query query = session.createQuery(sb.toString());
					for (int i = 0; i < len; i++) {
						query.setParameter(i, ids[i], Hibernate.LONG);
					}
					// executeUpdate runs a bulk HQL delete and returns the number of rows removed,
					// boxed to fit the callback's Object result.
					return Integer.valueOf(query.executeUpdate()); // 删除记录
				}
			}
		);
	}
}
