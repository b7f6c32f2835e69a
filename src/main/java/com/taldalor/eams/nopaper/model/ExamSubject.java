/*
 * Persists an exam subject in tbl_examSubject with a generated id, a name of up to 100 characters
 * and a number code of up to 20. The annotations sit on the getters, so Hibernate uses property
 * access, and rows are cached read-write. The subjectIds list is transient: it only carries string
 * ids set in memory and is neither read from nor written to the table.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "tbl_examSubject")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class ExamSubject implements Serializable {

	private static final long serialVersionUID = -4648448191656363027L;
	private long subjectId;
	private String subjectName;
	private String subjectNum;
	/**
	 * Starts empty rather than null, so callers can add to it directly. A loaded subject also gets
	 * an empty list, because the field initialiser runs when Hibernate creates the object.
	 */
	private List<String> subjectIds = new ArrayList<String>();
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name="subjectId")
	public long getSubjectId() {
		return subjectId;
	}
	@Column(name="subjectName",length=100)
	public String getSubjectName() {
		return subjectName;
	}
	@Column(name="subjectNum",length=20)
	public String getSubjectNum() {
		return subjectNum;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public void setSubjectNum(String subjectNum) {
		this.subjectNum = subjectNum;
	}
	@Transient
	public List<String> getSubjectIds() {
		return subjectIds;
	}
	public void setSubjectIds(List<String> subjectIds) {
		this.subjectIds = subjectIds;
	}
	
	
}
