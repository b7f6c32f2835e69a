/*
 * Formats VersionLocal rows, using the local version id as the checkbox value and naming the
 * update type.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.version.VersionLocal;

public class VersionLocalWrapper extends BaseTableDecorator {

	@Override
	public String getPkCheckBoxLink() {
		VersionLocal versionLocal = (VersionLocal) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(String.valueOf(versionLocal.getVersionLocalId()));
	}
	
	/**
	 * 更新类型
	 */
	public String getUpdateType() {
		VersionLocal versionLocal = (VersionLocal) this.getCurrentRowObject();
		// Only "online" and "offline" get labels, the first for an online upgrade and the second
		// for a question bank import; anything else, null included, shows blank.
		if ("online".equals(versionLocal.getUpdateType())) {
			return "在线升级";
		} else if ("offline".equals(versionLocal.getUpdateType())) {
			return "导入题库";
		}
		return "";
	}
	
}
