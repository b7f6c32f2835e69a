package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestionView;

import java.util.List;

/**
 * Exam questions plus usage and pass statistics.
 */
public interface ExamQuestionRepository {
	
	/**
	 * Ids are passed as Strings throughout this interface.
	 */
	public ExamQuestion findExamQuestionById(String id);
	
	public List<ExamQuestion> findAllExamQuestion();
	
	public void add(ExamQuestion question);

	public void delete(ExamQuestion question);

	public void update(ExamQuestion question);
	
	public ExamQuestion findExamQuestionByQuestionId(String id);

	/**
	 * Takes an HQL condition string (such as " and e.examPaper.paperId = 1"), not a question id.
	 */
	public List<ExamQuestion> findAll(String condition);
	
	/**
	 * 获取所有试题的使用次数集合
	 * @param condition
	 * @return
	 */
	public List<ExamQuestionView>   statisticQuestionUsed(String condition);
	/**
	 * 获取所有试题的及格人数集合
	 * @param condition
	 * @return
	 */
	public List<ExamQuestionView>   statisticQuestionPassed(String condition);
	/**
	 * 按分组获取试题的正确人数集合
	 * @param condition
	 * @return
	 */
	public List<Long>   statisticQuestionUsedSubsection(String condition);
	/**
	 * 获取未使用过的试题数
	 * @param condition
	 * @return
	 */
	public long statisticQuestionNotUsedSubsection(String condition);

	/**
	 * 试题正误统计
	 * @param condition
	 * @return
	 */
	List<ExamQuestion> selectQuestionRightOrWrongStatistic(String condition);
	
	
}
