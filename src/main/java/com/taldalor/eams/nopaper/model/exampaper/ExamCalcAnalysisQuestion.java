/*
 * Builds a calculation-analysis exam question from a bank Question. It copies the same header
 * fields as the other exam types. Unlike its parent's Question constructor, it converts no
 * sub-questions, because it chains to the parent's no-arg constructor. Instead it copies the
 * source's options, numbering each by position and tagging it with QuestionType.calcAnalysis;
 * answer checking is not supported.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 计算分析题
 */
@Entity
@DiscriminatorValue(value = "calcAnalysis")
public class ExamCalcAnalysisQuestion extends ExamAnalysisQuestion {

	private static final long serialVersionUID = 610734806151411453L;

	public ExamCalcAnalysisQuestion() {
		super();
	}

	public ExamCalcAnalysisQuestion(Question question) {
		setQuestionTitle(question.getQuestionTitle());
		setSection(String.valueOf(question.getSectionId()));
		setSectionName(question.getSectionName());
		setDifficultQuot(question.getDifficulty());
		setRefNo(question.getRefNo());
		setQuestionId(String.valueOf(question.getQuestionId()));
		setSubjectId(question.getSubjectId());

		List<SelectOption> options = question.getOptions();

		setQuestionDesc(question.getQuestionDesc());

		// Each option's examOptionOrder is its index in the source list (first option 0, third 2).
		// The option is added to getOptions() and pointed back at this question, so both sides of
		// the link are set.
		for (int i = 0; i < options.size(); i++) {
			ExamSelectOption option = new ExamSelectOption(options.get(i));
			option.setExamOptionOrder(i);
			option.setOptionType(QuestionType.calcAnalysis);
			getOptions().add(option);
			option.setExamQuestion(this);
		}
	}

	@Override
	public void isRightAnswer() {
		throw new UnsupportedOperationException();
	}

}
