/*
 * Orders exam questions by question ID, ascending, returning -1, 0 or 1; questions with the same
 * ID compare equal.
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;

import java.util.Comparator;

/**
 * 将问题按照ID排序
 *
 */
public class LongComparator implements Comparator<ExamQuestion>{
	@Override
	public int compare(ExamQuestion o1, ExamQuestion o2) {
		if(o1.getExamQuestId()>o2.getExamQuestId()){
			return 1;
		}
		
		if(o1.getExamQuestId()<o2.getExamQuestId()){
			return -1;
		}
		return 0;
	}
}
