/*
 * Formats UpgradeExamPaper rows, showing an empty cell when the success count is missing and
 * giving the location type a label.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;

public class UpgradeLocalMainWrapper extends BaseTableDecorator {

	public String getPaperNumSuccess() {
		UpgradeExamPaper paper = (UpgradeExamPaper) this.getCurrentRowObject();
		if (paper.getPaperNumSuccess() == null) {
			return "";
		}
		return paper.getPaperNumSuccess();
	}
	
	public String getLocationType() {
		UpgradeExamPaper paper = (UpgradeExamPaper) this.getCurrentRowObject();
		// Only the exact value "local" gives the fetch-paper label; null or any other value gives
		// the send-paper label.
		if (paper.getLocationType() == null || !"local".equals(paper.getLocationType())) {
			return "发卷";
		}
		return "取卷";
	}
	
}
