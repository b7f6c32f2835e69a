/*
 * Sorts exam answers by their question's ID, ascending. compare returns only -1, 0 or 1, so
 * answers to the same question compare equal.
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.eams.nopaper.model.ExamAnswer;

import java.util.Comparator;

/**
 * 
 * 考试答案的比较方法
 * 按照问题的ID进行排序
 */
public class ExamAnswerComparator implements Comparator<ExamAnswer>{
	
	@Override
	public int compare(ExamAnswer o1, ExamAnswer o2) {
		if(o1.getExamQuestion().getExamQuestId()>o2.getExamQuestion().getExamQuestId()){
			return 1;
		}
		if(o1.getExamQuestion().getExamQuestId()<o2.getExamQuestion().getExamQuestId()){
			return -1;
		}

		return 0;
	}

}
