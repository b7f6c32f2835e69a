/*
 * Storage contract for ClassSeat objects: lookup by long id, list by condition string, and add,
 * update and delete.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.ClassSeat;

import java.util.List;

public interface ClassSeatRepository {
	
	public ClassSeat findById(long id);
	
	public List<ClassSeat> findAll(String condition);
	
	public void addClassSeat(ClassSeat classSeat);
	
	public void updateClassSeat(ClassSeat classSeat);
	
	public void deleteClassSeat(ClassSeat classSeat);
	
	
}
