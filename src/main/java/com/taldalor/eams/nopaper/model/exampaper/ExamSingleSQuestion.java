/*
 * Single-choice variant of the exam question, stored with discriminator value singleSelect. Its
 * Question constructor copies the bank question's fields and turns each option into an
 * ExamSelectOption linked back to this question.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 *
 * @ClassName ExamSingleSQuestion
 * @Description 单选题类型
 */
@Entity
@DiscriminatorValue("singleSelect")
public class ExamSingleSQuestion extends ExamQuestion {

	private static final long serialVersionUID = 6440251287866035575L;

	/**
	 * 构造方法
	 */
	public ExamSingleSQuestion() {
	}

	/**
	 * 构造方法
	 */
	public ExamSingleSQuestion(Question question) {
		//设置父属性
		this.setQuestionTitle(question.getQuestionTitle());
		this.setSectionName(question.getSectionName());
		this.setSection(String.valueOf(question.getSectionId()));
		this.setDifficultQuot(question.getDifficulty());
		this.setRefNo(question.getRefNo());
		this.setQuestionId(String.valueOf(question.getQuestionId()));
		this.setSubjectId(question.getSubjectId());
		this.setQuestionDesc(question.getQuestionDesc());
		List<SelectOption> selectOptions = question.getOptions();

		// Each option gets its list index as its order and has its type forced to singleSelect,
		// whatever the source said. The back-link is what lets the option rows be saved with
		// examQuestId.
		for (int i = 0; i < selectOptions.size(); i++) {
			ExamSelectOption esp = new ExamSelectOption(
					selectOptions.get(i));
			esp.setExamOptionOrder(i);
			esp.setOptionType(QuestionType.singleSelect);
			this.getOptions().add(esp);
			esp.setExamQuestion(this);
		}
	}

	/**
	 * Every call throws UnsupportedOperationException.
	 */
	public void isRigthAnswer() {
		throw new UnsupportedOperationException();
	}

}
