/*
 * Struts form for subject pages: it binds one exam subject as a nested object, built up front so
 * the getter is non-null until a setter passes null, and carries a separate category id string.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.ExamSubject;

public class ExamSubjectForm extends BaseActionForm {
	private static final long serialVersionUID = -2224288525868162375L;
	
	private ExamSubject examSubject = new ExamSubject();
	
	//添加科目时的大类ID
	private String examTypeId;

    public ExamSubject getExamSubject() {
        return examSubject;
    }

    public void setExamSubject(ExamSubject examSubject) {
        this.examSubject = examSubject;
    }

	public String getExamTypeId() {
		return examTypeId;
	}

	public void setExamTypeId(String examTypeId) {
		this.examTypeId = examTypeId;
	}
}
