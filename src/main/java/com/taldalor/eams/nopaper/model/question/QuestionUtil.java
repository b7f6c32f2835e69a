/*
 * Maps the numeric question-type codes 1 to 6 to new, empty instances of the matching Question
 * subclasses.
 */
package com.taldalor.eams.nopaper.model.question;

public class QuestionUtil {
	public static final int TYPE_SINGLE_SELECT = 1;
	public static final int TYPE_MULTI_SELECT = 2;
	public static final int TYPE_JUDGE = 3;
	public static final int TYPE_FILL = 4;
	public static final int TYPE_CASE_ANALYSIS = 5;
	public static final int TYPE_CALC_ANALYSIS = 6;

	public static Question createQuestion(int type) {
		Question question = null;
		if (type == TYPE_SINGLE_SELECT) {
			question = new SingleSelectQuestion();
		} else if (type == TYPE_MULTI_SELECT) {
			question = new MultiSelectQuestion();
		} else if (type == TYPE_JUDGE) {
			question = new JudgeSelectQuestion();
		} else if (type == TYPE_FILL) {
			question = new FillQuestion();
		} else if (type == TYPE_CASE_ANALYSIS) {
			question = new CaseAnalysisQuestion();
		} else if (type == TYPE_CALC_ANALYSIS) {
			question = new CalcAnalysisQuestion();
		}

		// Any other code, 0 included, returns null, and DownSelectQuestion and OperateQuestion
		// have no code in this mapping.
		return question;
	}

}
