/*
 * Sorts exam selection options by their option order value, ascending, returning -1, 0 or 1 so
 * that equal orders tie.
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;

import java.util.Comparator;

/**
 * 选项排序
 */
public class OptionOrderComparator implements Comparator<ExamSelectOption>{
	@Override
	public int compare(ExamSelectOption o1, ExamSelectOption o2) {
		if(o1.getExamOptionOrder()>o2.getExamOptionOrder()){
			return 1;
		}
		if(o1.getExamOptionOrder()<o2.getExamOptionOrder()){
			return -1;
		}
		return 0;
	}
}
