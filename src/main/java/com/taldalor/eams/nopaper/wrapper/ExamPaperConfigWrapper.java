/*
 * Table decorator for paper group template rows, adding a selection checkbox whose value is the
 * template's group id as text.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;

public class ExamPaperConfigWrapper extends BaseTableDecorator {

	@Override
	public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf((((PaperGroupTemplate)getCurrentRowObject()).getGroupTempId())));
	}
}
