/*
 * Scores single and multiple choice all-or-nothing. The number of comma-separated student ids must
 * equal the number of standard options, and every standard option id must appear among them, in
 * any order. For standard options {3,5}, "5,3" earns full marks, while "3", "3,7" and "3,3" earn
 * 0.
 */
package com.taldalor.exam.rule;

import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.vo.PaperQuestAnswerOptionVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.StudentAnswerVO;

import java.util.List;

/**
 * 按选项ID匹配,包括单选、多选
 */
public class OptionIdMatchRule implements QuestAnswerCheckRule{

	@Override
	public double check(PaperQuestAnswerVO questAnswer, List<StudentAnswerVO> answers) {

		// 如果没有试卷答案项，就不用判断了
		if(null == questAnswer) {
			ExamLogger.DEBUG.error("找不到问题标准答案项");
			return 0;
		}

		if(null == answers || true == answers.isEmpty()) return 0;

		StudentAnswerVO answer = answers.get(0);
		String value = answer.getValue();
		if(0 == value.length()) return 0;

		String[] studentAnswerIdStr = value.split(",");

		List<PaperQuestAnswerOptionVO> questAnswerOptions = questAnswer.getOptions();
		if(true == questAnswerOptions.isEmpty()) {
			ExamLogger.DEBUG.error("问题["+questAnswer.getQuestId()+"]没有答案项,该题不得分");
			return 0;
		}

		// A count mismatch, whether ids are missing or extra, scores 0 without comparing ids.
		if(studentAnswerIdStr.length == questAnswerOptions.size()) {

			for(int i=0; i<questAnswerOptions.size(); i++) {
				boolean flag = false;
				for(int j=0; j<studentAnswerIdStr.length; j++) {
					// 答案匹配了
					if(Long.valueOf(studentAnswerIdStr[j]) == questAnswerOptions.get(i).getOptionId()) {
						flag = true;
						break;
					}
				}
				// 只要有一个项不匹配，整个题不得分
				if(false == flag) {
					return 0.0d;
				}
			}
			return questAnswer.getScore();
		}
		return 0.0d;
	}

}
