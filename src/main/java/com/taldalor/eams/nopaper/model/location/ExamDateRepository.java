package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.ExamDate;

import java.util.List;

import org.hibernate.Criteria;

/**
 * Exam dates and times, looked up by subject, exam and exam type ids passed as Strings.
 */
public interface ExamDateRepository {
	
	public ExamDate findById(long id);
	
	public ExamDate findDate(String subjectId,String examId,String examTypeId);
	
	/**
	 * Same three ids as findDate, plus the exam date as a String.
	 */
	public ExamDate findTime(String subjectId,String examId,String examTypeId,String examDate);
	
	public List<ExamDate> findAll(String condition);
	
	public void addExamDate(ExamDate examDate);
	
	public void updateExamDate(ExamDate examDate);
	
	public void deleteExamDate(ExamDate examDate);
	
	/**
	 * 获取当前考试所有的考试日期
	 * @return
	 */
	public List<String> findExamDate();
	
	/**
	 * Overload of the no-argument findExamDate that takes an sql string.
	 */
	public List<String> findExamDate(String sql);
	
	/**
	 * Takes both a condition and an sql string.
	 */
	public List<String> findExamTime(String condition,String sql);
	

	public Criteria createCriteria(Class<?> clz);
	
	
}
