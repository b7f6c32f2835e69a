/*
 * Declares storage of examinee answer items (ExamAnswer) and their chosen options (Answer): single
 * and bulk deletes, marking, status updates, and raw SQL queries returning Object-array rows.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;

import java.util.List;

public interface ExamAnswerService {
	/**
	 * 根据考生答项ID获得对象
	 * 
	 * @param id
	 * @return
	 */
	public ExamAnswer findById(long id);

	public ExamAnswer findById(long id, boolean children);

	public List<ExamAnswer> findAll(String examId);

	public List<ExamAnswer> findAll(String examId, boolean children);
	
	public List<Answer> findAllOptions(String questionId);

	public void add(ExamAnswer examanswer);

	public void update(ExamAnswer examanswer);

	public void delete(ExamAnswer examanswer);

	public void deleteAllExamAnswer(List<ExamAnswer> list);

	public void deleteAllAnswer(List<Answer> list);

	/**
	 * Sets or clears a mark on the answer item whose id is given as a String.
	 */
	public void markAnswer(String examAnswerId, boolean marked);

	public void saveOption(Answer answer);

	List<Object[]> findAllBySql(String sql);
	
	public List<Object[]> findAnswersBySql(String sql);
	public void updateExamAnswerStatus(Long examAnswerId, boolean righted);
	
	/**
	 * Unlike saveOption, returns an Answer after adding it.
	 */
	public Answer addAnswer(Answer answer);
}
