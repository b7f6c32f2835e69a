/*
 * Stores how many questions of a paper-group item come from one chapter, as a chapter reference
 * plus a count in tbl_paperGroupTempItemChapterNum. Its link to the owning PaperGroupTempItem is
 * the tempItemId column, written from that item's chapterNums list; there is no field for it here.
 * The annotations are on the fields, so Hibernate accesses the fields directly.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "tbl_paperGroupTempItemChapterNum")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class PaperGroupTempItemChapterNum implements Serializable{

	private static final long serialVersionUID = -8901446410547794909L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "chapterNumId", unique = true, nullable = false)
	private long chapterNumId;
	
	/**
	 * Many counts may share one chapter, which is fetched eagerly through chapterId. The field
	 * starts as a new Chapter, so getChapter returns an object before a real chapter is set.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "chapterId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	private Chapter chapter = new Chapter();
	
	@Column(name = "questionNum")
	private long questionNum;

	public long getChapterNumId() {
		return chapterNumId;
	}

	public void setChapterNumId(long chapterNumId) {
		this.chapterNumId = chapterNumId;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public long getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(long questionNum) {
		this.questionNum = questionNum;
	}
	
	
}
