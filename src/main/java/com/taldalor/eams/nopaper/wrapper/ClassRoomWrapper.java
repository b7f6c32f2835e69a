/*
 * Table decorator for classroom rows whose only addition is a selection checkbox keyed by the
 * row's classroom id, turned into text with String.valueOf.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.ClassRoom;

public class ClassRoomWrapper extends BaseTableDecorator{

	@Override
    public String getPkCheckBoxLink() {
		return getHtmlCheckBoxLink(String.valueOf(((ClassRoom)getCurrentRowObject()).getClassRoomId()));
    }
}
