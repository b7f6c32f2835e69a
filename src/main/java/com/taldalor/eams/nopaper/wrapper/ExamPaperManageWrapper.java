/*
 * Table decorator for exam paper rows: a checkbox keyed by paper id, a usage count that never
 * shows blank, and a free-paper column.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.util.StringUtil;

public class ExamPaperManageWrapper extends BaseTableDecorator {

	@Override
	public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf((((ExamPaperView)getCurrentRowObject()).getPaperId())));
	}
	
	/**
	 * A null or blank usage count is shown as "0"; any other value passes through unchanged.
	 */
	public String getUsedCount() {
		ExamPaperView e = (ExamPaperView)getCurrentRowObject();
		if(StringUtil.isNullOrBlank(e.getUsedCount())){
			return "0";
		}else{
			return e.getUsedCount();
		}
	}
	
	
	/**
	 * Returns 否 for every row, regardless of the paper's data.
	 */
	public String getIsFreePaper() {
		return "否";
	}
}
