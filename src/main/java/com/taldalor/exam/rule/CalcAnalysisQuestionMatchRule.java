/*
 * Scores a calculation-analysis answer from the first student answer, a comma-separated list of
 * option ids. Each distinct standard option the student names earns an equal share of the question
 * score. Any id that matches no standard option scores the whole question zero. The sum is then
 * capped and adjusted so that only a complete answer earns full marks.
 */
package com.taldalor.exam.rule;

import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.vo.PaperQuestAnswerOptionVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.StudentAnswerVO;

import java.util.List;

/**
 * 计算分析题匹配规则，按答案项平分得分
 */
public class CalcAnalysisQuestionMatchRule implements QuestAnswerCheckRule{

	@Override
	public double check(PaperQuestAnswerVO questAnswer, List<StudentAnswerVO> studentAnswers) {

		if(null == questAnswer) {
			ExamLogger.DEBUG.error("找不到问题标准答案项");
			return 0;
		}
		// 如果没有考生答案项，就不用判断了
		if(null == studentAnswers || true == studentAnswers.isEmpty()) return 0;

		StudentAnswerVO studentAnswer = studentAnswers.get(0);
		String value = studentAnswer.getValue();
		if(0 == value.length()) return 0;
		String[] studentIdStr = value.split(",");

		List<PaperQuestAnswerOptionVO> questAnswerOptions = questAnswer.getOptions();
		if(true == questAnswerOptions.isEmpty()) {
			ExamLogger.DEBUG.error("问题["+questAnswer.getQuestId()+"]没有答案项,该题不得分");
			return 0;
		}
		int optionNum = questAnswerOptions.size();
		if(0 == optionNum) return 0;

		double total = 0;					// 总分值
		int answerItemCount = 0;			// 考生回答正确答案项数量
		boolean[] matched = new boolean[optionNum];	// 已匹配的答案项
		double questScore = questAnswer.getScore();
		double answerScore = questAnswer.getScore() / optionNum;  // 每个答案项平分得分

		// A share strictly between 0.5 and 1 is lowered to 0.5. For example, a score of 3 with 4
		// options gives 0.75, which becomes 0.5; shares of 1 or more, or 0.5 or less, stay as they
		// are.
		if(answerScore > 0.5 && answerScore < 1) {
			answerScore = 0.5d;
		}

		if(studentIdStr.length > 0 ) {

			for(int i=0; i<studentIdStr.length; i++) {
				boolean flag = false;
				for(int j=0; j<questAnswerOptions.size(); j++) {
					// 答案匹配了
					if(Long.valueOf(studentIdStr[i]) == questAnswerOptions.get(j).getOptionId()) {
						flag = true;
						// A repeated id still has to match, but it adds credit only once.
						if(false == matched[j]) {
							matched[j] = true;
							total += answerScore;
							answerItemCount++;
						}
						break;
					}
				}
				// 只要有一个项不匹配，整个题不得分
				if(false == flag) {
					return 0.0d;
				}
			}

			if(total > questScore) total = questScore;

			// 如果考生答案项不足，且得分总额=问题得分，再减去一个答案项得分
			if(answerItemCount < questAnswerOptions.size() && total == questScore) {
				total -= answerScore;
			}

			// 如果考生答案项正确，却没总分
			if(answerItemCount == questAnswerOptions.size() && total != questScore) {
				total = questScore;
			}
		}

		return total;
	}

}
