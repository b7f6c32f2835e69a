/*
 * Formats VersionManager rows with one change from the base decorator: the row checkbox takes its
 * value from the version id.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.version.VersionManager;

public class VersionManagerWrapper extends BaseTableDecorator {

	@Override
	public String getPkCheckBoxLink() {
		VersionManager versionManager = (VersionManager) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(String.valueOf(versionManager.getVersionId()));
	}
	
}
