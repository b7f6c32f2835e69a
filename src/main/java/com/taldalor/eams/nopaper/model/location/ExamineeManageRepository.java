/*
 * Storage contract for examinees: ExamUserInfoView lookups by condition or by long or String key,
 * Student save, update and delete, StudentExamInfo updates, and batch operations over Student
 * lists.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;

import java.util.List;

public interface ExamineeManageRepository {
	
	public List<ExamUserInfoView> findStudent(String condition);
	
	public List<Student> findStudensCount(String condition);
	
	public ExamUserInfoView findByPK(long id);
	
	public ExamUserInfoView findByPK(String id);
	
	public void saveUserDatum(Student student);
	
	public void updUserDatum(Student student);
	
	public void updateExamInfo(StudentExamInfo studentExamInfo);
	
	/**
	 * Reports its outcome as a boolean.
	 */
	public boolean delete(Student student);

	/**
	 * Batch calls take a Student list and return an int.
	 */
	public int updateBatchExamUser(List<Student> students);


	public int uploadStudent(List<Student> students);
	
	/**
	 * Takes an array of ids and returns a single Student.
	 */
	public Student findExamUserPid(String []eids);
	
	public Student findExamUserExcelPid(String []eids);
	

}
