package com.taldalor.eams.nopaper.vo;

/**
 * Question count of one chapter or one section, as listed by the chapter statistics.
 */
public class ChapterQuestionCountVO {

	private long sectionId;
	public long getSectionId() {
		return sectionId;
	}
	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
