/*
 * Builds an operation exam question from a bank Question. It copies the shared header fields, then
 * each option with its letter and the source option's own type. Each option's order is derived
 * from its letter rather than its list position, and the options are sorted by that order at the
 * end. Answer checking always throws.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.util.OptionOrderComparator;

import java.util.Collections;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * 作业题
 */
@Entity
@DiscriminatorValue("C_Operate")
public class ExamOperateSQuestion extends ExamQuestion {

	private static final long serialVersionUID = 6440250287866035575L;

	public ExamOperateSQuestion() {
		super();
	}

	@SuppressWarnings("unchecked")
	public ExamOperateSQuestion(Question question) {
		setQuestionTitle(question.getQuestionTitle());
		setSectionName(question.getSectionName());
		setSection(String.valueOf(question.getSectionId()));
		setDifficultQuot(question.getDifficulty());
		setRefNo(question.getRefNo());
		setQuestionId(String.valueOf(question.getQuestionId()));
		setSubjectId(question.getSubjectId());
		setQuestionDesc(question.getQuestionDesc());

		List<SelectOption> options = question.getOptions();
		String strOptionRand = "";
		// 65 is the code of 'A', so subtracting it maps letters to zero-based positions.
		int startNum = 65; // A对应ASCII编码数字
		for (int i = 0; i < options.size(); i++) {
			SelectOption orgOption = options.get(i);
			ExamSelectOption option = new ExamSelectOption(orgOption);
			
			String letterOfOpt = orgOption.getOptionLetter();
			option.setOptionLetter(letterOfOpt);
			// Order comes from the first character of the letter: "A" gives 0 and "C" gives 2,
			// wherever the option sat in the source list. An empty letter makes charAt(0) throw
			// StringIndexOutOfBoundsException, and a null letter throws NullPointerException.
			option.setExamOptionOrder(letterOfOpt.charAt(0) - startNum);
			option.setOptionType(orgOption.getOptionType());
			getOptions().add(option);
			option.setExamQuestion(this);
		}

		// 按选项顺序排序
		OptionOrderComparator caseOptionOrder = new OptionOrderComparator();
		// Sorting runs after all options are added, so options that arrived as C, A, B end up in
		// order A, B, C according to OptionOrderComparator.
		Collections.sort(getOptions(), caseOptionOrder);
	}

	@Override
	public void isRightAnswer() {
		throw new UnsupportedOperationException();
	}
}
