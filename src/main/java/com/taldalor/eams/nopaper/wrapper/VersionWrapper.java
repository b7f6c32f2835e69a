/*
 * Formats VersionVO rows, overriding only the checkbox so that its value is the version id as
 * text.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.vo.VersionVO;

public class VersionWrapper extends BaseTableDecorator {

	@Override
	public String getPkCheckBoxLink() {
		VersionVO versionVO = (VersionVO) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(String.valueOf(versionVO.getVersionId()));
	}	
	
}
