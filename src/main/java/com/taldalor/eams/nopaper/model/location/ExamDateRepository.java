package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.ExamDate;

import java.util.List;

import org.hibernate.Criteria;

/**
 * Exam dates and times, looked up by admin id, exam node code and exam date passed as Strings.
 */
public interface ExamDateRepository {
	
	public ExamDate findById(long id);
	
	public ExamDate findDate(String adminId,String examNodeCode,String examDate);
	
	/**
	 * Same three values as findDate, plus the exam time as a String.
	 */
	public ExamDate findTime(String adminId,String examNodeCode,String examDate,String examTime);
	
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
	 * Overload of the no-argument findExamDate that keeps the dates of one admin id (all dates when
	 * it is null or empty).
	 */
	public List<String> findExamDate(String adminId);
	
	/**
	 * Takes both an admin id and an exam date; either is left out of the filter when null or empty.
	 */
	public List<String> findExamTime(String adminId,String examDate);
	

	public Criteria createCriteria(Class<?> clz);
	
	
}
