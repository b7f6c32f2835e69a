/*
 * Table decorator for chapter rows: each row's checkbox carries the chapter id, and the subject
 * column shows the linked subject's name, or an empty cell when the chapter has no subject.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.ExamSubject;

public class ChapterWrapper extends BaseTableDecorator {

	@Override
    public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf(((Chapter)getCurrentRowObject()).getChapterId()));
    }
	
	public String getSubjectName() {
		// A chapter without a subject yields "" instead of a NullPointerException, so the column
		// renders blank.
		ExamSubject subject=((Chapter)getCurrentRowObject()).getExamSubject();
		if(subject != null){
			return subject.getSubjectName();
		}else{
			return "";
		}
    }
}
