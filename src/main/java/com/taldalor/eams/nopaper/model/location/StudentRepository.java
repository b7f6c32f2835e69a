/*
 * Declares student lookups by exam certificate id, by numeric or string student id, by lists of
 * ids and by condition strings, some taking a boolean flag, plus add, update, delete (with an
 * overload that takes an includeExamInfo flag), save-or-update and a bulk update driven by an
 * Updater. It also reads and writes per-student state strings, checks whether a certificate id
 * exists, and clears the session. For paging, createCriteria supplies a Criteria that findPage
 * then runs for a page number and page size.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.exam.Updater;
import com.taldalor.teach.exam.vo.ConditionVO;

import java.util.List;

import org.hibernate.Criteria;

public interface StudentRepository {
    Student findByExamCertId(String certId);
    List<Student> findStuden(String studentIds, boolean delFlag);
    Student findByStudentId(long studentId);

	List<Student> findAll(String conditionString);

	Student findByStudentId(String studentId, boolean delFlag);

	StudentExamInfo findExamInfoById(long examInfoId);

	void add(Student initStudent);

	void update(Student student);

	void delete(Student student);

	void delete(Student item, boolean includeExamInfo);
	
	boolean isExistCertId(String certId);

	Student loadByStudentId(String studentId);

	Student loadByExamCertId(String examCertId);

	List<Student> findAll(String condition, boolean loadUserInfo);
	List<Student> findAllSubsectionTime(String condition, boolean loadUserInfo);
	
	Student findStudent(String conditionString);

	String getCertId(String studentId);

	String getIscreateDb(String studentId);

	void updateDbState(String studentId, String state);
	
	void updateDbStateByCertId(String certId, String state);

	boolean IsSignElectornicAccounting(String studentId);

	void clearSession();
	
	List<Student> findAllSub(List<String> ids, String condition);
	
	Criteria createCriteria(Class<?> clz);
	
	int update(Updater ud);
	
	List<Student> findStudents(List<Long> studentIds);
	
	PagingDataContainer findPage(int pageNo, int pageSize, Criteria criteria);
	
	Student saveOrUpdate(Student item);
	
	List<Student> findStudent(List<ConditionVO> condition, long examId);
}
