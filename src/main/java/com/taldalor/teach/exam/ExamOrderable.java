/*
 * Contract for items that sort by an integer exam order number.
 */
package com.taldalor.teach.exam;

public interface ExamOrderable {
	public int getExamOrderNo();
}
