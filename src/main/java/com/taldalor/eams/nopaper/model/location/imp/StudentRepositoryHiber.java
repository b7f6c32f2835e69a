/*
 * Looks up and maintains Student records, and reads some StudentExamInfo data, via HQL and the
 * inherited HibernateTemplate. Several finders take an HQL fragment appended after "where 1=1", so
 * callers write conditions that start with " and". findAllSub and findStudent(List, long) build
 * their queries from structured input instead. The first narrows students by subject count, then
 * checks each student's registered subjects. The second turns ConditionVO entries into OR-ed
 * clauses with positional parameters. The methods share the current session, and clearSession
 * discards every entity it holds.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.location.StudentRepository;
import com.taldalor.teach.exam.vo.ConditionVO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class StudentRepositoryHiber extends BaseHibernateRepository implements
		StudentRepository {

	/**
	 * 按照准考证号取得学生数据对象
	 * 
	 * @param examCertId
	 *            准考证号
	 * @return Student
	 */
	public Student findByExamCertId(String examCertId) {
		// Returns the first match, or null when no student has this exam certificate id.
		List<Student> list = getSession().createQuery(
				"from Student as s where s.examCertId= ?").setString(0, examCertId)
				.list();
		if (list.size() != 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 按学生ID，取得多个学生数据
	 * 
	 * @param studentIds
	 *            取得多个学生数据
	 * @return List<Student>
	 */
	@SuppressWarnings("unchecked")
	public List<Student> findStuden(String studentIds, boolean delFlag) {

		StringBuilder queryString = new StringBuilder();
		queryString.append("from Student a where 1=1 ");
		// 查找多个学生数据
		queryString.append(" and studentId in(").append(studentIds).append(")");
		Query query = getSession().createQuery(queryString.toString());
		return query.list();
	}

	/**
	 * 按条件查询
	 * 
	 * @param where
	 *            查询条件
	 * @return List<Student>学生多只
	 */
	@SuppressWarnings("unchecked")
	public List<Student> findAll(String where, boolean delFlag) {
		StringBuilder queryString = new StringBuilder();
		queryString.append("from Student a  where 1=1 ").append(where);
		Query query = getSession().createQuery(queryString.toString());
		return query.list();
	}

	/**
	 * 分时间段,查询数据
	 * 
	 * @param where
	 *            查询条件
	 * @return List<Student>学生多只
	 */
	@SuppressWarnings("unchecked")
	public List<Student> findAllSubsectionTime(String where, boolean delFlag) {
		StringBuilder queryString = new StringBuilder();
		// The inner join keeps only students with at least one StudentExamInfo, and a student is
		// returned once per matching exam-info row; conditions in where may use the alias sei.
		queryString
				.append("select s from Student s inner join s.studentExamInfo sei where 1=1 ")
				.append(where);
		Query query = getSession().createQuery(queryString.toString());
		return query.list();
	}

	/**
	 * 按主键(学员编号)，取得学生对象
	 * 
	 * @param studentId
	 *            学员编号
	 * @return Student 学生对象
	 */
	public Student findByStudentId(long studentId) {
		return (Student) getHibernateTemplate().get(Student.class,
				new Long(studentId));
	}

	/**
	 * 取得学生对象
	 * 
	 * @param studentId
	 *            学员编号
	 * @return Student
	 */
	public Student loadByStudentId(String studentId) {
		// new Long(String) parses the text and the value is unboxed to long; non-numeric input
		// throws NumberFormatException.
		long id = new Long(studentId);
		return (Student) getHibernateTemplate().get(Student.class, id);
	}
	
	/**
	 * 取得学生对象
	 * 
	 * @param examCertId
	 *            准考证号
	 * @return Student
	 */
	public Student loadByExamCertId(String examCertId) {
		List list = getSession().createQuery("from Student where 1=1 and examCertId = ?").setString(0, examCertId).list();
		if(list.size() > 0) {
			return (Student)list.get(0);
		}
		return null;
	}

	/**
	 * 按照主键取得学生信息
	 */
	public Student findByStudentId(String studentId, boolean delFlag) {
		// Parses the string and delegates to the long overload, so it also returns null for an
		// unknown id.
		return this.findByStudentId(Long.valueOf(studentId).longValue());
	}

	/**
	 * 根据所选扩充条件取得所有学生数据
	 * 
	 * @param where
	 *            扩充元素
	 * @return List<Student>
	 */
	public List<Student> findAll(final String where) {
		// executeFind runs the callback and returns its list; the where fragment is the final
		// parameter captured by the anonymous class.
		return (List<Student>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuilder queryString = new StringBuilder();
						queryString.append("from Student a where 1=1 ").append(
								where);
						Query queryObject = session.createQuery(queryString
								.toString());
						return queryObject.list();
					}
				});
	}

	/**
	 * 根据studentExamInfoId取得考试信息数据
	 * 
	 * @param studentExamInfoId
	 *            考试信息ID
	 * @return StudentExamInfo 考试信息数据
	 */
	public StudentExamInfo findExamInfoById(long studentExamInfoId) {
		return (StudentExamInfo) this.getSession().get(StudentExamInfo.class,
				studentExamInfoId);
	}

	/**
	 * 
	 * 新增学生数据
	 */
	public void add(Student student) {
		getHibernateTemplate().save(student);
	}
	
	/**
	 * 
	 * 更新学生数据
	 */
	public void update(Student student) {
		// Uses saveOrUpdate, so a student without an id is inserted instead of updated.
		getHibernateTemplate().saveOrUpdate(student);
	}

	/**
	 * 删除学生
	 */
	public void delete(Student student) {
		getHibernateTemplate().delete(student);
	}

	/**
	 * 删除学生，delId为true时按主键重新取得后再删除
	 */
	public void delete(Student student, boolean delId) {
		// With delId true the object deleted is the instance loaded by studentId, not the one
		// passed in.
		if (delId == true) {
			Student student1 = findByStudentId(student.getStudentId());
			getHibernateTemplate().delete(student1);
		} 
		else getHibernateTemplate().delete(student);
	}

	/**
	 * 判断是否存在对应的身份证
	 * 
	 * @param certId
	 *            身份证号
	 * @return true/false
	 */
	public boolean isExistCertId(String certId) {
		// True when any student has this certId.
		if (getSession()
				.createQuery(
						"from Student a where certId = ?")
				.setString(0, certId)
				.list().size() > 0) {
			return true;
		} 
		return false;
	}

	/**
	 * 按条件查询学生
	 * 
	 * @param where
	 *            查询条件
	 * @return 返回学生实体类
	 */
	public Student findStudent(String where) {
		// Returns the first student the query yields for where, or null when none match.
		List<Student> list = findAll(where);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 取得学生的身份证号
	 * 
	 * @param studentId
	 *            学生id
	 * @return
	 */
	public String getCertId(String studentId) {
		long id = new Long(studentId);
		Student student = (Student) getHibernateTemplate().get(Student.class, id);
		// The student must exist: get returns null for an unknown id, and the call then throws
		// NullPointerException.
		return student.getCertId();
	}

	/**
	 * 取得学生表中对应的数据库是否已创建
	 * 
	 * @param studentId
	 *            学生ID
	 * @return
	 */
	public String getIscreateDb(String studentId) {
		long id = new Long(studentId);
		Student student =(Student) getHibernateTemplate().get(Student.class, id);
		// Same precondition as getCertId: the id must match an existing student.
		return student.getCreateDB();
	}

	/**
	 * 根据ID更新学生对应的数据库状态
	 * 
	 * @param studentId
	 *            学生Id
	 * @param createDB
	 *            数据库状态
	 */
	public void updateDbState(String studentId, String createDB) {
		long id = new Long(studentId);
		Student student = (Student) getHibernateTemplate().get(Student.class, id);
		student.setCreateDB(createDB);
		// The student is loaded, modified and written back; as with getCertId, the id must exist.
		getHibernateTemplate().update(student);

	}

	/**
	 * 根据证件号码更新学生的数据库状态
	 * 
	 * @param certId
	 *            证件号码
	 * @param createDB
	 *            数据库状态
	 */
	@SuppressWarnings("unchecked")
	public void updateDbStateByCertId(String certId, String createDB) {
		// At least one student must have this certId, since get(0) throws on an empty list; only
		// the first match is updated.
		List<Student> studentList = getSession().createQuery(
				"from Student a where certId = ?").setString(0, certId).list();
		Student student = (Student) studentList.get(0);
		student.setCreateDB(createDB);
		getHibernateTemplate().update(student);
	}

	/**
	 * 电子档案中是否有对应的账号
	 * 
	 * @param studentId
	 * @return 返回true/false
	 */
	public boolean IsSignElectornicAccounting(String studentId) {
		// 报考了科目3(初级电算化)
		Query query = getSession().createQuery("select count(*) from StudentExamInfo i where i.studentId=? and i.subjectId=3");
		// Counts this student's exam registrations for the subject id fixed in the query; any
		// count above zero gives true.
		query.setLong(0, Long.parseLong(studentId));
		// count(*) comes back as a boxed number, read through Number to get a long.
		return ((Number) query.uniqueResult()).longValue() > 0;
	}

	public void clearSession() {
		getHibernateTemplate().clear();
	}

	/**
	 * 
	 * *查询报名所有科目的学生
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Student> findAllSub(List<String> subids,
			String subjectCondition) {
		// examSubjectCount >= the number of requested subjects is a pre-filter, since a student
		// registered for fewer subjects cannot cover them all; subjectCondition is appended as
		// extra HQL. Example: subids ["2","5"] keeps only students with examSubjectCount of at
		// least 2.
		List<Student> startudentlist = getSession()
				.createQuery(
						"select s from Student s where 1=1 and s.examSubjectCount >= "
								+ subids.size() + " " + subjectCondition)
				.list();

		List<Student> stulist = new ArrayList<Student>();

		// 用于和subids比对的map
		Map allstudent = new HashMap();

		if (startudentlist.size() > 0) {

			// 逐个检查报名过多科的学生
			for (int i = 0; i < startudentlist.size(); i++) {
				Student student = startudentlist.get(i);
				boolean allflag = true;
				// 取得该学生报名的科目放入map
				allstudent.clear();
				// One query per candidate loads that student's subject ids; they are keyed by
				// String.valueOf so they compare with the string ids in subids.
				List subjects = getSession()
						.createQuery("select i.subjectId from StudentExamInfo i where i.studentId=?")
						.setLong(0, student.getStudentId()).list();
				for (Object sub : subjects) {
					allstudent.put(String.valueOf(sub), sub);
				}
				// 将map拿出和subids进行对比
				for (int t = 0; t < subids.size(); t++) {
					if (!allstudent.containsKey(subids.get(t))) {
						allflag = false;
						break;
					}
				}
				if (allflag) {
					stulist.add(student);
				}
			}

			// Both branches return stulist, which is empty when no candidate passed the
			// pre-filter.
			return stulist;
		} else
			return stulist;
	}

	/**
	 * 通过条件筛选出来学生
	 * 
	 * @param studentids
	 * @return
	 */
	@Override
	public List<Student> findStudents(List<Long> studentids) {
		StringBuilder hql = new StringBuilder();
		hql.append("from Student");
		int length = studentids.size();
		// An empty id list returns an empty result without querying.
		if (length == 0) {
			return new ArrayList<Student>();
		}
		// Produces "from Student where studentId=? or studentId=? ..." with one placeholder per
		// id, bound below in list order.
		for (int i = 0; i < length; i++) {
			if (i == 0)
				hql.append(" where ");
			else
				hql.append(" or ");
			hql.append("studentId=?");
		}
		Query q = getSession().createQuery(hql.toString());
		for (int i = 0; i < length; i++) {
			q.setParameter(i, studentids.get(i), Hibernate.LONG);
		}
		return q.list();
	}

	/**
	 * 保存或者更新
	 * 
	 * @param student
	 * @return
	 */
	@Override
	public Student saveOrUpdate(Student student) {
		getHibernateTemplate().saveOrUpdate(student);
		return student;
	}

	/**
	 * 通过条件查找学生
	 * 
	 */
	@Override
	public List<Student> findStudent(List<ConditionVO> condtionVO, long studentId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from Student s");
		// pos records the length before any condition, so the check below can tell whether "
		// where" has already been added.
		int pos = hql.length();
		List<Object> list = new ArrayList<Object>();
		// 先对学生Id设置条件
		if (studentId > 0) {
			hql.append(" where s.studentId=?");
			list.add(studentId);
		}
		// 填充条件
		if ((condtionVO != null) && (condtionVO.size() > 0)) {
			int len = condtionVO.size();
			// When the studentId clause exists, the condition group is joined with " and ", giving
			// "studentId matches and (any condition matches)".
			if (hql.length() == pos) {
				hql.append(" where ");
			} else {
				hql.append(" and ");
			}
			// 第一次处理
			hql.append("(");
			for (int i = 0; i < len; i++) {
				ConditionVO condition = condtionVO.get(i);
				if (i > 0) {
					hql.append(" or ");
				}
				hql.append("(");
				// The condition code is written verbatim as the property expression, followed by
				// the operator and a placeholder, while list gains the value in the same order.
				// Example: studentId 0 and one condition {code "s.name", operator 2, value "A"}
				// give "from Student s where ((s.name like ?))" bound to "A%".
				hql.append(condition.getCode());
				// 运算符: 0等于 1不等于 2前缀匹配 3小于 4小于等于 5大于 6大于等于
				if (condition.getOperator() == 0) {
					hql.append("=?");
					list.add(condition.getValue());
				} else if (condition.getOperator() == 1) {
					hql.append("!=?");
					list.add(condition.getValue());
				} else if (condition.getOperator() == 2) {
					list.add(condition.getValue() + "%");
					hql.append(" like ?");
				} else if (condition.getOperator() == 3) {
					hql.append(" < ?");
					list.add(condition.getValue());
				} else if (condition.getOperator() == 4) {
					hql.append(" <= ?");
					list.add(condition.getValue());
				} else if (condition.getOperator() == 5) {
					hql.append(" > ?");
					list.add(condition.getValue());
				} else if (condition.getOperator() == 6) {
					hql.append(" >= ?");
					list.add(condition.getValue());
				} else {
					// An operator outside 0 to 6 aborts the whole query with a RuntimeException.
					throw new RuntimeException(
							"不支持的运算符" + condition.getOperator());
				}
				hql.append(")");
			}
			hql.append(")");
		}
		// find binds the collected values to the ? placeholders by position.
		List<Student> result = getHibernateTemplate().find(hql.toString(),
				list.toArray());
		return result;
	}
}
