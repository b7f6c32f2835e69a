/*
 * Carries one row of the chapter statistics and is built by one of two constructors, depending on
 * whether the row counts one section or a whole chapter. Fields the chosen constructor does not
 * set keep their defaults: a chapter row has null sectionName and sectionId 0, and a section row
 * has chapterId 0.
 */
package com.taldalor.eams.nopaper.vo;

/**
 * Question count of one chapter or one section, as listed by the chapter statistics.
 */
public class ChapterQuestionCountVO {

	private String chapterName;
	private String sectionName;
	private long chapterId;
	private long questionCount;
	private long sectionId;

	/** 一节的题数，findChapterSectionCount 的行 */
	public ChapterQuestionCountVO(String chapterName, String sectionName, long questionCount, long sectionId) {
		this.chapterName = chapterName;
		this.sectionName = sectionName;
		this.questionCount = questionCount;
		this.sectionId = sectionId;
	}

	/** 一章的题数，findChapterCount 的行 */
	public ChapterQuestionCountVO(String chapterName, long chapterId, long questionCount) {
		this.chapterName = chapterName;
		this.chapterId = chapterId;
		this.questionCount = questionCount;
	}

	public String getChapterName() {
		return chapterName;
	}
	public String getSectionName() {
		return sectionName;
	}
	public long getChapterId() {
		return chapterId;
	}
	public long getQuestionCount() {
		return questionCount;
	}
	public long getSectionId() {
		return sectionId;
	}
	/**
	 * sectionId is the only field with a setter; every other value is fixed when the object is
	 * built.
	 */
	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
