/*
 * Orders classrooms by classroom number ignoring case, so "a101" and "A101" compare as equal.
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.eams.nopaper.model.ClassRoom;

import java.util.Comparator;

public class ClassRoomComparator implements Comparator<ClassRoom>{
	
	@Override 
	public int compare(ClassRoom o1, ClassRoom o2) {
		return o1.getClassRoomNo().compareToIgnoreCase(o2.getClassRoomNo());
	}
}
