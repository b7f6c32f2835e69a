/*
 * Binds requests about paper distribution packages. Nested examPaperDistribute.* fields fill one
 * entity that serves both as search conditions and as generation parameters. The export-time range
 * arrives as two raw date strings.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperDistribute;

/**
 * 试卷发布包表单：查询条件、生成参数（examPaperDistribute.*）和按导出时间的查询区间
 */
public class ExamPaperDistributeForm extends BaseActionForm {

	private static final long serialVersionUID = 5120981370418236547L;

	/**
	 * Created up front so nested request fields can bind into it.
	 */
	private ExamPaperDistribute examPaperDistribute = new ExamPaperDistribute();

	// 导出时间起（yyyy-MM-dd）
	private String queryBeginDate;

	// 导出时间止（yyyy-MM-dd）
	private String queryEndDate;

	public ExamPaperDistribute getExamPaperDistribute() {
		return examPaperDistribute;
	}

	public void setExamPaperDistribute(ExamPaperDistribute examPaperDistribute) {
		this.examPaperDistribute = examPaperDistribute;
	}

	/**
	 * Both query dates stay strings in yyyy-MM-dd form and are not parsed here. An empty or
	 * malformed value reaches the caller unchanged.
	 */
	public String getQueryBeginDate() {
		return queryBeginDate;
	}

	public void setQueryBeginDate(String queryBeginDate) {
		this.queryBeginDate = queryBeginDate;
	}

	public String getQueryEndDate() {
		return queryEndDate;
	}

	public void setQueryEndDate(String queryEndDate) {
		this.queryEndDate = queryEndDate;
	}
}
