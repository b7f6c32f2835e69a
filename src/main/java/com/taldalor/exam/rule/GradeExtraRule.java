/*
 * Uses the number typed as the first student answer as the score itself. The value is capped at
 * the question score when a standard answer is present, and rounded half-up to two decimals. A
 * null or blank value scores 0, and so does any exception, including text that is not a number.
 */
package com.taldalor.exam.rule;

import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.StudentAnswerVO;

import java.math.BigDecimal;
import java.util.List;

/**
 * 将考生答案中的数值作为得分，保留两位小数
 */
public class GradeExtraRule implements QuestAnswerCheckRule{

	@Override
	public double check(PaperQuestAnswerVO questAnswer, List<StudentAnswerVO> studentAnswers) {

		// 如果没有考生答案项，就不用判断了
		if(null == studentAnswers || true == studentAnswers.isEmpty()) return 0;

		try {
			StudentAnswerVO studentAnswer = studentAnswers.get(0);
			String value = studentAnswer.getValue();
			if(null == value) return 0;
			value = value.trim();

			if(0 == value.length()) return 0;

			BigDecimal maxGrade = new BigDecimal(value);
			if(null != questAnswer) {
				BigDecimal questScore = BigDecimal.valueOf(questAnswer.getScore());
				if(maxGrade.compareTo(questScore) > 0) {
					maxGrade = questScore;
				}
			}
			// For example, "7.456" with a question score of 10 gives 7.46, and "12" gives 10.0.
			return maxGrade.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		} catch (Exception e) {
			ExamLogger.DEBUG.error("会计电算化实务操作题评分规则发生异常", e);
			return 0;
		}
	}

}
