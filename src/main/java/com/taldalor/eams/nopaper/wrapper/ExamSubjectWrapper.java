/*
 * Decorates table rows that hold ExamSubject objects, reading each value from the base decorator's
 * current row and turning the subject id into the row's checkbox value.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.ExamSubject;

public class ExamSubjectWrapper extends BaseTableDecorator {
	
	@Override
	public String getPkCheckBoxLink() {
		ExamSubject subject = (ExamSubject) this.getCurrentRowObject();
		// The id goes through String.valueOf, so the base checkbox helper always receives it as
		// text.
		return this.getHtmlCheckBoxLink(String.valueOf(subject.getSubjectId()));
	}
	
	public String getExamTypeName() {
		return "";
	}
	
}
