/*
 * Maps a chapter row in tbl_chapter to an object with a generated id, a name of up to 60
 * characters and the exam subject it belongs to, linked through the subjectId column. Hibernate
 * reads the mapping from the getter annotations, so it reads and writes values through the getters
 * and setters. Instances are held in the second-level cache with read-write concurrency.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "tbl_chapter")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Chapter implements Serializable {

	private static final long serialVersionUID = -8418130490949784875L;
	private long chapterId;
	private String chapterName;
	/**
	 * Starts as a new ExamSubject with default fields, so getExamSubject on a new chapter returns
	 * an object rather than null. Loading a row replaces it with the subject found by subjectId.
	 */
	private ExamSubject examSubject = new ExamSubject();
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "chapterId", unique = true, nullable = false)
	public long getChapterId() {
		return chapterId;
	}
	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}
	@Column(name = "chapterName", length=60)
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	@OneToOne
	@JoinColumn(name="subjectId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public ExamSubject getExamSubject() {
		return examSubject;
	}
	public void setExamSubject(ExamSubject examSubject) {
		this.examSubject = examSubject;
	}
}
