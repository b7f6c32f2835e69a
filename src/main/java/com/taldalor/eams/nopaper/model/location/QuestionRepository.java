/*
 * Storage contract for Question and its subtypes: single, multi and judge selects, fill,
 * case-analysis, calc-analysis and operate questions. Generic calls work on Question by id, pid,
 * parent id, reference number or condition string. Paged lists take a condition, a page number and
 * a size, with count methods taking the same condition string. Typed finders per subtype take a
 * subject id, some also a difficulty id or an int size. Criteria built by createCriteria feed
 * findPage.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.OperateQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;

import java.util.List;

import org.hibernate.Criteria;

public interface QuestionRepository {

	public void clear();

	public Question getQuestion(long id);

	public Criteria createCriteria(Class<?> clz);

	/**
	 * Takes a Criteria from createCriteria plus a page number and size, and returns a
	 * PagingDataContainer.
	 */
	public PagingDataContainer findPage(int pageNo, int pageSize,
			Criteria criteria);

	/**
	 * Returns the largest reference number as an int; findMaxRefNoQuestion returns the Question
	 * itself.
	 */
	public int findMaxRefNo();

	public void addQuestion(Question question);

	public void delQuestion(Question question);

	public void saveQuestion(Question question);

	public Question findQuestionById(String id);

	public Question findByPid(String pid);

	public List<Question> findQuestionsByParentId(String parentId);

	public List<Question> findAllQuestion();

	public List<Question> findAllQuestion(String condition);

	public List<Question> findAllExportQuestion(String condition);

	/**
	 * QuestionView results; the paged variants below add a page number and size.
	 */
	public List<QuestionView> findExamQuestions(String condition);

	public List<QuestionView> findPageExamQuestions(String condition, int pageNo,
			int pageSize);

	public List<QuestionView> findPageExamViewQuestions(String condition, int pageNo,
			int pageSize);
	
	public int findCountExamQuestions(String condition);
	
	public int findCountExamViewQuestions(String condition);
	
	public long maxQuestionId(String condition);

	/**
	 * Random pickers take an int size first, then the subject id; findRandAllQuestioin takes only
	 * the subject id.
	 */
	public List<MultiSelectQuestion> findRandMultiSQuestioin(int count, long subjectId);

	public List<SingleSelectQuestion> findRandSingleSQuestioin(int size, long subjectId);

	public List<JudgeSelectQuestion> findRandJudgeQuestioin(int size, long subjectId);
	
	public List<FillQuestion> findRandFillQuestioin(int size, long subjectId);

	public List<Question> findRandAllQuestioin(long subjectId);

	public List<SingleSelectQuestion> findSingleQuestion(long subjectId);
	public List<MultiSelectQuestion> findMultiQuestion(long subjectId);
	public List<JudgeSelectQuestion> findJudgeQuestion(long subjectId);
	/**
	 * Difficulty-filtered overloads take the difficulty id after the subject id.
	 */
	public List<SingleSelectQuestion> findSingleQuestion(long subjectId,long difficultyId);
	public List<MultiSelectQuestion> findMultiQuestion(long subjectId,long difficultyId);
	public List<JudgeSelectQuestion> findJudgeQuestion(long subjectId,long difficultyId);
	/**
	 * Fill questions have no difficulty-filtered overload.
	 */
	public List<FillQuestion> findFillQuestion(long subjectId);
	/**
	 * Case-analysis questions come from both findSumtsQuestion overloads.
	 */
	public List<CaseAnalysisQuestion> findSumtsQuestion(long subjectId);
	public List<CalcAnalysisQuestion> findcalcAnalysisQuestion(long subjectId);
	public List<CaseAnalysisQuestion> findSumtsQuestion(long subjectId,long difficultyId);
	public List<CalcAnalysisQuestion> findcalcAnalysisQuestion(long subjectId,long difficultyId);
	
	public int findCountQuestions(String condition);

	/**
	 * Takes a number as a String and answers with a boolean.
	 */
	public boolean existSameNo(String no);
	public void update(Question dest);

	public void saveOrUpdate(Question question);
	
	//根据条件查询试题的简要信息
	public List<Question> findAllQuestionYHT(String condition);

	/**
	 * One condition-string finder per subtype, each returning a list of that subtype.
	 */
	public List<SingleSelectQuestion> findAllSingleSelectQuestion(String condition);

	public List<MultiSelectQuestion> findAllMultiSelectQuestion(String condition);

	public List<JudgeSelectQuestion> findAllJudgeSelectQuestion(String condition);

	public List<FillQuestion> findAllFillQuestion(String condition);

	public List<CaseAnalysisQuestion> findAllCaseAnalysisQuestion(String condition);

	public List<CalcAnalysisQuestion> findAllCalcAnalysisQuestion(String condition);

	public Question findMaxRefNoQuestion();

	/**
	 * Reference number passed as a String, answered with a boolean.
	 */
	public boolean hasRefNoQuest(String refNostr);

	/**
	 * Overload of delQuestion that takes the id instead of the object.
	 */
	public void delQuestion(long id);

	public List<OperateQuestion> findAllOperateQuestion(String condition);

	/**
	 * Returns a list for one subject id.
	 */
	public List<OperateQuestion> findOperateQuestion(long subjectId);

}
