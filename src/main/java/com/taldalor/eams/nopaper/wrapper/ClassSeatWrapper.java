/*
 * Table decorator for seat rows whose checkbox value joins the room id and seat id with an
 * underscore (room 3, seat 12 gives 3_12), so code reading the selection must split on it.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.ClassSeat;

public class ClassSeatWrapper extends BaseTableDecorator {

	public String getPkCheckBoxLink() {
		ClassSeat classSeat = (ClassSeat)getCurrentRowObject();
		return getHtmlCheckBoxLink(classSeat.getClassRoomId()+"_"+classSeat.getClassSeatId());
	}

}
