package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.Chapter;

public class ChapterForm extends BaseActionForm {

	private static final long serialVersionUID = -6045571382405542637L;

	/**
	 * Created eagerly, with its ExamSubject, so nested request fields such as
	 * chapter.examSubject.subjectId bind into it.
	 */
	private Chapter chapter = new Chapter();

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
}
