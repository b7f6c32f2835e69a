/*
 * Storage contract for ExamAnswerPaper objects and the questions, options and answers reached
 * through them. Besides add, update and delete, callers look papers up by paper, student or record
 * id, or by condition string, and build Hibernate Criteria with createCriteria.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;

import java.util.List;

import org.hibernate.Criteria;

public interface ExamAnswerPaperRepository {
	
	public Criteria createCriteria(Class<?> clz);
	
	public void addExamAnswerPaper(ExamAnswerPaper answerPaper);
	
	public void updateExamAnswerPaper(ExamAnswerPaper answerPaper);
	
	public void deleteExamAnswerPaper(ExamAnswerPaper answerPaper);
	
	public ExamAnswerPaper findByPaperId(long id);
	
	/**
	 * Takes all ids in one String, unlike the single-paper deleteExamAnswerPaper.
	 */
	public void deleteExamAnswerPapers(String ids);
	
	public ExamAnswerPaper findById(long id);

	/**
	 * Overload of findById that adds a lock flag.
	 */
	public ExamAnswerPaper findById(long id, boolean lock);
	
	public ExamAnswerPaper findByStudentId(long id);
	
	public List<ExamSelectOption> findOptionsByQuestionId(long questionId,String condition);
	
	public ExamQuestion findQuestionById(long questionId);
	
	public List<ExamAnswerPaper> findAll(String condition);

	/**
	 * Question id arrives as a String here, while findOptionsByQuestionId takes a long plus a
	 * condition.
	 */
	public List<ExamSelectOption> findExamOptionsByQuestionId(String questionId);

	/**
	 * Both the paper id and the question id arrive as Strings.
	 */
	public List<Answer> findAnswersByPaperIdParentId(String viewPaperId, String questionId);

	public String findQuestIdByExamAnswerId(Long id);

	/**
	 * 根据考生的id,查询考生的paperId
	 * 
	 * @param examineeId
	 * @return
	 */
	public String findPaperIDByExamineeId(String examineeId);

	/**
	 * 根据考生的id,查询考生的成绩
	 */
	public ExamAnswerPaper findGradeById(long id);

}
