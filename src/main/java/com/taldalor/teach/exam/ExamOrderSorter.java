/*
 * Orders exam items ascending by exam order number; ASC is a shared instance.
 */
package com.taldalor.teach.exam;

import java.util.Comparator;

public class ExamOrderSorter implements Comparator<ExamOrderable>{

	public static final ExamOrderSorter ASC = new ExamOrderSorter();
	@Override
	public int compare(ExamOrderable o1, ExamOrderable o2) {
		// The sign of the difference decides order, e.g. 2 against 5 gives -3, so 2 sorts first.
		return o1.getExamOrderNo() - o2.getExamOrderNo();
	}

}
