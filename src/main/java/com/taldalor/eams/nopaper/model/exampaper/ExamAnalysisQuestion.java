/*
 * Turns a bank question into an exam-paper analysis question. The Question-based constructor
 * copies the header fields: title, section id as text, section name, difficulty, ref number,
 * question id as text, subject id and description. When the source is an AnalysisQuestion, it also
 * converts each supported sub-question into its exam-side type. The converted sub-questions are
 * kept in a list whose getter is marked @Transient.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.FillQuestion;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * 分析题
 */
@Entity
public class ExamAnalysisQuestion extends ExamQuestion {

	private static final long serialVersionUID = -282917640242075433L;

	public ExamAnalysisQuestion() {
		super();
	}

	/**
	 * Starts as an empty list, so the no-arg constructor and non-analysis sources leave an empty
	 * list rather than null.
	 */
	private List<ExamQuestion> subQuestions = new ArrayList<ExamQuestion>();

	public ExamAnalysisQuestion(Question question) {
		setQuestionTitle(question.getQuestionTitle());
		setSection(String.valueOf(question.getSectionId()));
		setSectionName(question.getSectionName());
		setDifficultQuot(question.getDifficulty());
		setRefNo(question.getRefNo());
		setQuestionId(String.valueOf(question.getQuestionId()));
		setSubjectId(question.getSubjectId());
		setQuestionDesc(question.getQuestionDesc());

		// Only an AnalysisQuestion source carries sub-questions; for any other Question the field
		// keeps its empty list.
		if (question instanceof AnalysisQuestion) {
			AnalysisQuestion analysisQuestion = (AnalysisQuestion) question;
			List<ExamQuestion> subQuestions = new ArrayList<ExamQuestion>();
			List<Question> orgSubQuestions = analysisQuestion.getSubQuestions();
			// Walks the source sub-questions in order, so the converted list keeps their order,
			// minus any skipped entries.
			for (int i = 0, total = orgSubQuestions.size(); i < total; i++) {
				ExamQuestion examQuestion = null;
				Question orgQuestion = orgSubQuestions.get(i);
				// The checks run in order and the first matching type wins; a sub-question of any
				// other type leaves examQuestion null. For example, three sources of fill, unknown
				// type and judge give a list of two: an ExamFillQuestion, then an
				// ExamJudgeQuestion.
				if (orgQuestion instanceof FillQuestion) {// 填空题
					examQuestion = new ExamFillQuestion(orgQuestion);
				}else if (orgQuestion instanceof JudgeSelectQuestion) {// 判断题
					examQuestion = new ExamJudgeQuestion(orgQuestion);
				}else if (orgQuestion instanceof MultiSelectQuestion) {// 多项选择题
					examQuestion = new ExamMultiSQuestion(orgQuestion);
				}else if (orgQuestion instanceof SingleSelectQuestion) {// 单项选择题
					examQuestion = new ExamSingleSQuestion(orgQuestion);
				}
				// 不支持的子题型不加入
				if (examQuestion != null) {
					subQuestions.add(examQuestion);
				}
			}

			// Replaces the initial empty list with the freshly built one.
			setSubQuestions(subQuestions);
		}
	}

	@Transient
	public List<ExamQuestion> getSubQuestions() {
		return subQuestions;
	}

	public void setSubQuestions(List<ExamQuestion> subQuestions) {
		this.subQuestions = subQuestions;
	}
}
