/*
 * Formats ExamPaperView rows in the list where exam information is given a paper, offering one
 * choice control per paper plus its usage count.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.util.StringUtil;

public class SetStudentPaperWrapper extends BaseTableDecorator {
	/**
	 * 指定考试信息使用的试卷单选框设置
	 */
	@Override
	public String getPkCheckBoxLink() {
		ExamPaperView examPaperView = (ExamPaperView) this.getCurrentRowObject();
		// This calls the radio helper rather than the checkbox helper, with the paper id as its
		// value.
		return this.getHtmlRadioBoxLink(examPaperView.getPaperId() + "");
	}
	
	public String getUsedCount() {
		ExamPaperView examPaperView = (ExamPaperView) this.getCurrentRowObject();
		// A null or blank count shows as "0".
		if (StringUtil.isNullOrBlank(examPaperView.getUsedCount())) {
			return "0";
		}
		return examPaperView.getUsedCount();
	}
}
