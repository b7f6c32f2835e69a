/*
 * Common contract for the scoring rules: take a question's standard answer and the student
 * answers, and return the score earned.
 */
package com.taldalor.exam.rule;

import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.StudentAnswerVO;

import java.util.List;

public interface QuestAnswerCheckRule {

	/**
	 * The result may be negative, as when the true/false rule deducts points.
	 */
	public double check(PaperQuestAnswerVO questAnswerOptions, List<StudentAnswerVO> studentQuestAnswerOptions);
}
