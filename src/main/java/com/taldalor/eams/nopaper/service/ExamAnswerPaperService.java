/*
 * Declares operations on examinee answer papers: loading them alone or with answers, storing and
 * removing them, building menu and answer-card strings, and scoring. Scoring is split between
 * whole-paper calls keyed by answer-paper id and per-question checks. Those checks compare an
 * ExamAnswer, or its Answer list, against an ExamQuestion's ExamSelectOption choices.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.spi.ExamAnswerGradeRecord;

import java.util.List;
import java.util.Map;

public interface ExamAnswerPaperService {
	/**
	 * 根据考生答卷ID获得对象
	 * 
	 * @param id
	 * @return
	 */
	public ExamAnswerPaper findById(long id);

	/**
	 * 根据考试计划查询考生答卷集合
	 * 
	 * @param examId
	 * @return
	 */
	public List<ExamAnswerPaper> findAll(String examId);

	public void add(ExamAnswerPaper ExamAnswerPaper);

	public void update(ExamAnswerPaper ExamAnswerPaper);

	public void delete(ExamAnswerPaper ExamAnswerPaper);

	public void findAnswerById(long scoreid);

	public String getExamAnswerPaperMemu(String examId);

	public String getMemuByExamAnswerPaper(ExamAnswerPaper etpap);

	/**
	 * 添加考试答卷时使用的菜单
	 * 
	 * @param etpap
	 * @return
	 */
	public String getMemuByExamAnswerPaperByBlue(ExamAnswerPaper etpap);

	public String getExamCard(ExamAnswerPaper etpap);
	
	/**
	 * Returns the score as a double for the paper with this id; calculageScoreNew has the same
	 * signature.
	 */
	double calculateScore(long examAnswerPaperId);
	
	/**
	 * Returns an int result for the paper with this id, checked before it is submitted.
	 */
	int checkBeforeSubmit(long examAnswerPaperId);
	
	public ExamAnswerPaper findById(long id, boolean children);

	public ExamAnswerPaper findByIdWithAnswer(long id);

	/**
	 * 将考生答项列表转为映射
	 */
	public Map<String, ExamAnswer> getMapExamAnswer(List<ExamAnswer> list);

	public List getOptionContentList(List optionlist);

	public String[] changeKjSubName(String[] subNames, Map subNameMap);

	boolean includeCorrectAnswer(List<Answer> answers,
			ExamSelectOption option);

	/**
	 * Takes a map of answers keyed by String, the type getMapExamAnswer returns, beside the single
	 * answer being judged.
	 */
	public boolean isAnswerRight(ExamQuestion examQuestion, ExamAnswer a,
			Map<String, ExamAnswer> map);

	boolean isRightOneOption(ExamQuestion examQuestion, ExamAnswer answer);

	boolean isRightMoreOption(ExamQuestion examQuestion, ExamAnswer answer);

	/**
	 * Checks a whole Answer list against a whole option list, while includeCorrectAnswer tests a
	 * single option.
	 */
	boolean isAllRightMultiSelect(List<Answer> answers,
			List<ExamSelectOption> options);

	ExamAnswerPaper findByIdNew(long id, boolean children);

	double calculageScoreNew(long examAnswerPaperId);

	void saveExamAnswerGradeRecord(ExamAnswerGradeRecord record);

	boolean isRefPaper(ExamPaper examPaper);

	StudentExamInfo getRefStudentExamInfo(long examAnswerPaperId);
}
