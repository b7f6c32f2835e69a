/*
 * Persists student exam info records: find or load by id, list by condition, insert, update,
 * delete and save-or-update, plus a Criteria factory and a passed-subject count for one student
 * info id.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.StudentExamInfo;

import java.util.List;

import org.hibernate.Criteria;

public interface StudentExamInfoRepository {
	Criteria createCriteria(Class<?> clz);
	StudentExamInfo findById(long studentId);
	List<StudentExamInfo> findAll(String condition);
	void update(StudentExamInfo item);
	void insert(StudentExamInfo item);
	StudentExamInfo loadById(long id);
	int findGradePassedSubjectCount(long studentInfoId);

	void delete(StudentExamInfo item);

	void saveOrUpdate(StudentExamInfo beSave);
}
