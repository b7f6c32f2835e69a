/*
 * Mutable holder of paper search criteria (subject, paper type, group, a date window, a use-count
 * range, a paper name and two flags), filled through setters and read through getters; no method
 * here checks or combines the values.
 */
package com.taldalor.teach.action.cond;

import java.util.Date;

public class PaperCond {
	private long subjectId;
	private String paperType;
	private long groupTempId;
	private Date limitDate;
	private Date endDate;
	/**
	 * fromUseCount and toUseCount default to 0 like the other long fields, and no code here checks
	 * that the lower bound is not above the upper one.
	 */
	private long fromUseCount;
	
	private long toUseCount;
	private String refined;
	/**
	 * blankOut starts as the string "1" and includeEQ as true, so a caller that never calls their
	 * setters still gets these values rather than null or false.
	 */
	private String blankOut = "1";
	private boolean includeEQ = true;
	
	private String examPaperName;
	public String getPaperType() {
		return paperType;
	}
	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}
	
	public long getGroupTempId() {
		return groupTempId;
	}
	public void setGroupTempId(long groupTempId) {
		this.groupTempId = groupTempId;
	}
	
	public Date getLimitDate() {
		return limitDate;
	}
	public void setLimitDate(Date limitDate) {
		this.limitDate = limitDate;
	}
	public long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public long getFromUseCount() {
		return fromUseCount;
	}
	public void setFromUseCount(long fromUseCount) {
		this.fromUseCount = fromUseCount;
	}
	public long getToUseCount() {
		return toUseCount;
	}
	public void setToUseCount(long toUseCount) {
		this.toUseCount = toUseCount;
	}
	public String getRefined() {
		return refined;
	}
	public void setRefined(String refined) {
		this.refined = refined;
	}
	public String getBlankOut() {
		return blankOut;
	}
	public void setBlankOut(String blankOut) {
		this.blankOut = blankOut;
	}
	public boolean isIncludeEQ() {
		return includeEQ;
	}
	public void setIncludeEQ(boolean includeEQ) {
		this.includeEQ = includeEQ;
	}
	public String getExamPaperName() {
		return examPaperName;
	}
	public void setExamPaperName(String examPaperName) {
		this.examPaperName = examPaperName;
	}
	
}
