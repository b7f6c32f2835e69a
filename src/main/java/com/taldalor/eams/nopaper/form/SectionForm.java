package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.Section;

public class SectionForm extends BaseActionForm {

	private static final long serialVersionUID = 1932262096683460165L;

	/**
	 * Created eagerly, with its Chapter and ExamSubject, so nested request fields such as
	 * section.chapter.chapterId bind into it.
	 */
	private Section section = new Section();

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}
}
