/*
 * Renders a table row's class-room checkbox, marked selected when the session attribute
 * "userClasses" holds a room with the same id. getPkCheckBoxLink reads that list and the current
 * row, and isSelected does the id comparison.
 */
package com.taldalor.eams.sys.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.nopaper.model.ClassRoom;

import java.util.List;

public class ClassRoomWrapper extends BaseTableDecorator {
	/**
	 * 返回主键复选框
	 */
	public String getPkCheckBoxLink() {
		List list = (List) this.getPageContext().getSession()
				.getAttribute("userClasses");

		ClassRoom rooms = (ClassRoom) getCurrentRowObject();
		boolean isSelected = isSelected(list, rooms);

		return getHtmlCheckBoxLink(String.valueOf(rooms.getClassRoomId()),
				false, isSelected);
	}

	/**
	 * A null list means nothing is selected; otherwise a linear scan stops at the first matching
	 * room id.
	 */
	private boolean isSelected(List<ClassRoom> classRooms, ClassRoom classRoom) {
		if (classRooms == null)
			return false;

		for (int i = 0; i < classRooms.size(); i++) {
			ClassRoom s = classRooms.get(i);
			if (s.getClassRoomId() == classRoom.getClassRoomId()) {
				return true;
			}
		}
		return false;
	}
}
