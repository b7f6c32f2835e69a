/*
 * Declares loading, adding, updating and deleting exam-room seat arrangements, plus listing them
 * by a caller-built SQL where-clause.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.ClassSeat;

import java.util.List;

public interface ClassSeatService {
	
	public ClassSeat findById(long id);

	// 保存考场座位编排
	public void addClassSeat(ClassSeat classSeat);

	// 更新考场座位编排
	public void updateClassSeat(ClassSeat classSeat);

	// 删除考场座位编排
	public void deleteClassSeat(ClassSeat classSeat);

	List<ClassSeat> findAllBySqlWhere(String sqlWhere);
}
