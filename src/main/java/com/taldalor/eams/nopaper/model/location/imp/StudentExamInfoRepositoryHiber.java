/*
 * Stores and loads StudentExamInfo records through the inherited HibernateTemplate, with findAll
 * accepting an HQL fragment appended after "where 1=1". findById and loadById both use get, so
 * each returns null for an unknown id.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.location.StudentExamInfoRepository;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

/**
 * 学生考试信息存取实现
 * 
 * @ClassName: StudentExamInfoRepositoryHiber
 */
@Repository
public class StudentExamInfoRepositoryHiber extends BaseHibernateRepository
		implements StudentExamInfoRepository {

	/**
	 * 根据参数取得所有学生考试信息数据
	 * 
	 * @param where
	 *            参数
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "hiding" })
	public List<StudentExamInfo> findAll(String where) {
		// where must begin with " and ..." or be empty; an empty string lists every record, and
		// the query is marked cacheable.
		Query queryObject = getSession().createQuery(
				"from StudentExamInfo e where 1=1 " + where);
		queryObject.setCacheable(true);
		return queryObject.list();
	}

	/**
	 * 根据主键取得学生考试信息数据
	 * 
	 * @param examInfoId主键
	 * 
	 * @return
	 */
	public StudentExamInfo findById(long examInfoId) {
		return (StudentExamInfo) getHibernateTemplate().get(
				StudentExamInfo.class, examInfoId);
	}

	/**
	 * 更新学生考试信息数据
	 */
	public void update(StudentExamInfo studentExamInfo) {
		// Hibernate's update, unlike saveOrUpdate below, expects an entity that already has an
		// identifier.
		getHibernateTemplate().update(studentExamInfo);
	}

	/**
	 * 添加学生考试信息
	 */
	public void insert(StudentExamInfo studentExamInfo) {
		getHibernateTemplate().save(studentExamInfo);
	}

	/**
	 * 按照主键取考试信息
	 */
	public StudentExamInfo loadById(long id) {
		return (StudentExamInfo) getHibernateTemplate().get(
				StudentExamInfo.class, id);
	}
	
	/**
	 * 查询学生通过课程的科数(目前固定返回0)
	 * @param studentId
	 * @return 
	 */
	public int findGradePassedSubjectCount(long studentId){
		int count = 0;
		Student student =  (Student)getHibernateTemplate().get(Student.class, studentId);
		
		return count;
	}

	/**
	 * 删除学生考试信息
	 */
	public void delete(StudentExamInfo studentExamInfo) {
		getHibernateTemplate().delete(studentExamInfo);
	}

	public void saveOrUpdate(StudentExamInfo studentExamInfo){
		getHibernateTemplate().saveOrUpdate(studentExamInfo);
	}

}
