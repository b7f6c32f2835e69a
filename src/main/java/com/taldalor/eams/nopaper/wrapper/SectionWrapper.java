/*
 * Formats Section rows, using the section id as the checkbox value. For the name columns it walks
 * from the section to its chapter and on to that chapter's exam subject.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.Section;

public class SectionWrapper extends BaseTableDecorator {
	
	@Override
	public String getPkCheckBoxLink() {
		Section section = (Section) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(String.valueOf(section.getSectionId()));
	}
	
	public String getSectionTypeName() {
		return "";
	}
	
	public String getChapterName() {
		Section section = (Section) this.getCurrentRowObject();
		return section.getChapter().getChapterName();
	}
	
	public String getSubjectName() {
		Section section = (Section) this.getCurrentRowObject();
		// This takes two hops: section to chapter, then chapter to subject.
		return section.getChapter().getExamSubject().getSubjectName();
	}
}
