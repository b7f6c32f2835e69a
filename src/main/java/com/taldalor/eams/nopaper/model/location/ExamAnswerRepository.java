/*
 * Storage contract for ExamAnswer records and their Answer options: single and batch add and
 * delete, SQL-string queries, saving an ExamAnswerGradeRecord, and an int-returning update driven
 * by an Updater.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.spi.ExamAnswerGradeRecord;
import com.taldalor.exam.Updater;

import java.util.List;

import org.hibernate.Criteria;

public interface ExamAnswerRepository {
	
	public Criteria createCriteria(Class<?> clz);
	
	public void addExamAnswer(ExamAnswer answer);
	
	public void updateExamAnswer(ExamAnswer answer);
	
	public void deleteExamAnswer(ExamAnswer answer);
	
	public ExamAnswer findById(long id);
	
	public List<ExamAnswer> findAll(String sql);

	public List<Object[]> findBySQL(String sql);

	public List<Answer> findAllOptions(String sql);
	
	public void deleteAnswer(Answer answer);

	/**
	 * Batch deletes take lists, beside the single-object deleteAnswer and deleteExamAnswer.
	 */
	public void deleteAllAnswer(List<Answer> answers);

	public void deleteAllExamAnswer(List<ExamAnswer> answers);
	
	/**
	 * Unlike addExamAnswer, this add returns an Answer.
	 */
	public Answer addAnswer(Answer answer);
	
	public void addExamAnswerList(List<ExamAnswer> Answers);
	
	public void save(ExamAnswerGradeRecord examAnswerGradeRecord);
	
	// 定义插入或更新的方法
	public int update(Updater updater);

	
	
	
	
	
	
}
