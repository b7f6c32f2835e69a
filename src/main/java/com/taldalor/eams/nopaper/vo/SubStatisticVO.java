/*
 * Describes one score band for a subject: the lower and upper bounds and the number of results
 * counted inside it.
 */
package com.taldalor.eams.nopaper.vo;

public class SubStatisticVO {
	
	private int      subMinNumber;		//最小值
	
	private int      subMaxNumber;		//最大值
	
	/**
	 * Nothing here says whether the bounds are inclusive or checks that the minimum does not
	 * exceed the maximum; that is up to the code that fills the object.
	 */
	private long     resultNumber;		//在范围内人数

	private String   subjectId;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public int getSubMinNumber() {
		return subMinNumber;
	}

	public void setSubMinNumber(int subMinNumber) {
		this.subMinNumber = subMinNumber;
	}

	public int getSubMaxNumber() {
		return subMaxNumber;
	}

	public void setSubMaxNumber(int subMaxNumber) {
		this.subMaxNumber = subMaxNumber;
	}

	public long getResultNumber() {
		return resultNumber;
	}

	public void setResultNumber(long resultNumber) {
		this.resultNumber = resultNumber;
	}
	
	
	
}
