/*
 * Scores a true/false question with a penalty. Exactly one student id and one standard option are
 * compared: a matching id earns the full score, and any other id deducts half of it, so a score of
 * 2 gives -1. Every other shape of answer gives 0.
 */
package com.taldalor.exam.rule;

import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.vo.PaperQuestAnswerOptionVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.StudentAnswerVO;

import java.util.List;

/**
 * 判断题匹配规则，考生答案必须与标准答案完全相符，而且有减扣分
 */
public class JudgeQuestionMatchRule implements QuestAnswerCheckRule{

	@Override
	public double check(PaperQuestAnswerVO questAnswer, List<StudentAnswerVO> answers) {

		if(null == questAnswer) {
			ExamLogger.DEBUG.error("找不到问题标准答案项");
			return 0;
		}

		// 如果没有考生答案项，就不用判断了
		if(null == answers || true == answers.isEmpty()) return 0;

		StudentAnswerVO answer = answers.get(0);
		String value = answer.getValue();
		if(0 == value.length()) return 0;

		List<PaperQuestAnswerOptionVO> questAnswerOptions = questAnswer.getOptions();
		if(true == questAnswerOptions.isEmpty()) {
			ExamLogger.DEBUG.error("问题["+questAnswer.getQuestId()+"]没有答案项,该题不得分");
			return 0;
		}
		String[] studentAnswerIdStr = value.split(",");

		// 如果答案项都一样
		if( studentAnswerIdStr.length == questAnswerOptions.size() && studentAnswerIdStr.length == 1) {
			if(Long.valueOf(studentAnswerIdStr[0]) == questAnswerOptions.get(0).getOptionId()) {
				return questAnswer.getScore();
			}
			return 0.0d - (questAnswer.getScore() / 2);
		}

		return 0;
	}

}
