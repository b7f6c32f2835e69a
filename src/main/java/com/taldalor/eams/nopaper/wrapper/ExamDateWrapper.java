/*
 * Table decorator for exam session rows, exposing the date, time and administrator name straight
 * from the current ExamDate, with a checkbox keyed by its id.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.ExamDate;

public class ExamDateWrapper extends BaseTableDecorator {

	@Override
    public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf(((ExamDate)getCurrentRowObject()).getExamDateId()));
    }
	
	public String getExamDate() {
		return ((ExamDate)getCurrentRowObject()).getExamDate();
	}
	
	public String getExamTime() {
		return ((ExamDate)getCurrentRowObject()).getExamTime();
	}
	
	/**
	 * Returns an empty string for every row, so the administrator id column is blank whatever the
	 * row holds.
	 */
	public String getAdminId() {
		return "";
	}
	
	public String getAdminName() {
		return ((ExamDate)getCurrentRowObject()).getAdminName();
	}

	
}
