/*
 * Table decorator for paper distribution rows: a checkbox keyed by distribution id and a label for
 * the subject type.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperDistribute;

public class ExamPaperDistributeWrapper extends BaseTableDecorator {

	@Override
	public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf((((ExamPaperDistribute)getCurrentRowObject()).getDistributeId())));
	}
	/**
	 * Maps subject type "3" to 三科 and "2" to 双科. Any other value, including null, falls through to
	 * 单科, so an unknown code shows as single-subject rather than blank.
	 */
	public String getSubjectTypeName() {
		ExamPaperDistribute e = (ExamPaperDistribute)getCurrentRowObject();
		if("3".equals(e.getSubjectType())){
			return "三科";
		}else if("2".equals(e.getSubjectType())){
			return "双科";
		}else{
			return "单科";
		}
	}
}
