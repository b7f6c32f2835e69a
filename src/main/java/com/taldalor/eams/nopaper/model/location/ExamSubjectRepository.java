/*
 * Storage contract for ExamSubject objects and exam-schedule views. Subjects are found by numeric
 * or String id, by code, by exam type or exam id, or by condition string; ExamUserInfoView lists
 * are queried by condition, or by a subject or type id together with a Date.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.ExamCurrSubjectView;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;

public interface ExamSubjectRepository {
	
	public List<ExamSubject> getAllExamSubject();
	
	public ExamSubject findById(long id);
	/**
	 * Takes a code String, although the parameter is named id.
	 */
	public ExamSubject findByCode(String id);

	public ExamSubject findById(String id);
	
	/**
	 * A further String-id lookup beside findById(String).
	 */
	public ExamSubject findExamSubjectForId(String id);
	
	public void addExamSubject(ExamSubject examSubject);
	
	public List<ExamSubject> findAllExamSubjectByExamTypeId(String examTypeId);
	
	public List<ExamSubject> findAllExamSubjectByExamId(String examId);
	
	public List<ExamCurrSubjectView> findCurrExamSubject(String examTypeId);
	
	public List<ExamUserInfoView> findSubjectDate(String condition);
	
	public List<ExamUserInfoView> findExamTypeDate(String condition);
	
	public List<ExamUserInfoView> findExamTimeList(String subjectId,Date examDate);
	
	public List<ExamUserInfoView> findExamTypeTimeList(String typeId,Date examDate);
	
	public void updateExamSubject(ExamSubject examSubject);
	
	public void deleteExamSubject(ExamSubject examSubject);
	
	public List<ExamSubject> findAll(String condition);

	
	
	/**
	 * Returns a Hibernate Criteria for the given class.
	 */
	public Criteria createCriteria(Class<?> clz);
	
	
}
