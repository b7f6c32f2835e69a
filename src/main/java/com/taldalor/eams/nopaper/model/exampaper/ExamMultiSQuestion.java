/*
 * Builds a multiple-choice exam question from a bank Question. It copies the shared header fields,
 * then each source option in list order, tagged QuestionType.multiSelect. Answer checking is not
 * supported and throws.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 多项选择题
 */
@Entity
@DiscriminatorValue("multiSelect")
public class ExamMultiSQuestion extends ExamQuestion {

	private static final long serialVersionUID = 2248929105963925213L;

	public ExamMultiSQuestion() {
		super();
	}

	public ExamMultiSQuestion(Question question) {
		setQuestionTitle(question.getQuestionTitle());
		setSectionName(question.getSectionName());
		setSection(String.valueOf(question.getSectionId()));
		setDifficultQuot(question.getDifficulty());
		setRefNo(question.getRefNo());
		setQuestionId(String.valueOf(question.getQuestionId()));
		setSubjectId(question.getSubjectId());
		
		setQuestionDesc(question.getQuestionDesc());

		List<SelectOption> options = question.getOptions();
		// examOptionOrder is the index in the source list, 0 for the first option. Adding the copy
		// to getOptions() and setting its examQuestion keeps both ends of the relation in step.
		for (int i = 0; i < options.size(); i++) {
			ExamSelectOption option = new ExamSelectOption(options.get(i));
			option.setExamOptionOrder(i);
			option.setOptionType(QuestionType.multiSelect);
			getOptions().add(option);
			option.setExamQuestion(this);
		}
	}

	@Override
	public void isRightAnswer() {
		throw new UnsupportedOperationException();
	}

}
