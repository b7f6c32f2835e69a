/*
 * Builds a fill-in exam question from a bank Question. It copies the shared header fields and then
 * each source option in order. Unlike the other option-copying types, it sets no option type here.
 * Answer checking is not supported.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 填空题
 */
@Entity
@DiscriminatorValue("fill")
public class ExamFillQuestion extends ExamQuestion {

	private static final long serialVersionUID = 1864481022839971184L;

	public ExamFillQuestion() {
		super();
	}

	public ExamFillQuestion(Question question) {
		
		setQuestionTitle(question.getQuestionTitle());
		setSectionName(question.getSectionName());
		setSection(String.valueOf(question.getSectionId()));
		setDifficultQuot(question.getDifficulty());
		setRefNo(question.getRefNo());
		setQuestionId(String.valueOf(question.getQuestionId()));
		setSubjectId(question.getSubjectId());
		
		setQuestionDesc(question.getQuestionDesc());

		List<SelectOption> options = question.getOptions();
		// An option's examOptionOrder equals its index, 0 for the first. The copy is both added to
		// getOptions() and given this question as its owner, so the link is set on both sides.
		for (int i = 0; i < options.size(); i++) {
			ExamSelectOption option = new ExamSelectOption(options.get(i));
			option.setExamOptionOrder(i);
			getOptions().add(option);
			option.setExamQuestion(this);
		}
	}

	@Override
	public void isRightAnswer() {
		throw new UnsupportedOperationException();
	}

}
