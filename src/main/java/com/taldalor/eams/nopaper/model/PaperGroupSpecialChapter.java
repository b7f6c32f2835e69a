/*
 * Stores a chapter together with optional minPoint and maxPoint values in
 * tbl_paperGroup_SpecialChapter. The annotations are on the fields, so Hibernate accesses the
 * fields directly. The chapter is fetched eagerly through the chapterId column whenever a row
 * loads, and the pair is cached read-write. The groupChapterId value is transient and is not
 * persisted.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "tbl_paperGroup_SpecialChapter")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class PaperGroupSpecialChapter implements Serializable{
	
	private static final long serialVersionUID = -6648350051570123057L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "specialChapterId", unique = true, nullable = false)
	private long specialChapterId;
	
	/**
	 * Both bounds are boxed Longs, so a null column loads as null. Unboxing such a value throws
	 * NullPointerException.
	 */
	@Column(name = "minPoint")
	private Long minPoint;
	@Column(name = "maxPoint")
	private Long maxPoint;
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "chapterId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	private Chapter chapter = new Chapter();
	
	@Transient
	private Long groupChapterId;
	
	public long getSpecialChapterId() {
		return specialChapterId;
	}
	
	public void setSpecialChapterId(long specialChapterId) {
		this.specialChapterId = specialChapterId;
	}

	public Long getMinPoint() {
		return minPoint;
	}

	public void setMinPoint(Long minPoint) {
		this.minPoint = minPoint;
	}

	public Long getMaxPoint() {
		return maxPoint;
	}

	public void setMaxPoint(Long maxPoint) {
		this.maxPoint = maxPoint;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
	
	public Long getGroupChapterId() {
		return groupChapterId;
	}

	public void setGroupChapterId(Long groupChapterId) {
		this.groupChapterId = groupChapterId;
	}
	

}
