/*
 * Struts form for managing exam papers. It binds one exam paper plus how many papers to generate,
 * a barcode id, an initiated marker, a date range and a used state. The dates and the state stay
 * raw strings, with no parsing in this form.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;

public class ExamPaperManageForm extends BaseActionForm {
	private static final long serialVersionUID = 3364067342088215227L;
	private ExamPaper examPaper = new ExamPaper();
	
	/**
	 * 生成试卷的张数
	 */
	private int paperCount;
	
	/**
	 * 生成试卷的条形码ID
	 */
	private String barId;
	
	private String initiated;
	
	private String beginDate;
	
	private String endDate;
	
	private String usedState;

	public String getUsedState() {
		return usedState;
	}

	public void setUsedState(String usedState) {
		this.usedState = usedState;
	}
	
	/**
	 * paperCount is a primitive int, so it reads 0 rather than null when never set, and the getter
	 * returns it unchanged, negatives included.
	 */
	public int getPaperCount() {
		return paperCount;
	}

	public void setPaperCount(int paperCount) {
		this.paperCount = paperCount;
	}

	public String getBarId() {
		return barId;
	}

	public void setBarId(String barId) {
		this.barId = barId;
	}

	public ExamPaper getExamPaper() {
		return examPaper;
	}

	public void setExamPaper(ExamPaper examPaper) {
		this.examPaper = examPaper;
	}

	public String getInitiated() {
		return initiated;
	}

	public void setInitiated(String initiated) {
		this.initiated = initiated;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
