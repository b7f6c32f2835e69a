/*
 * Storage contract for ClassRoom objects, with id and condition-string lookups plus add, update
 * and delete.
 */
package com.taldalor.eams.nopaper.model.location;

import com.taldalor.eams.nopaper.model.ClassRoom;

import java.util.List;

public interface ClassRoomRepository {
	
	public ClassRoom findById(long id);
	
	public List<ClassRoom> findAll(String condition);
	
	public List<ClassRoom> findAllClassRoom(String condition);
	
	public void addClassRoom(ClassRoom classRoom);
	
	public void updateClassRoom(ClassRoom classRoom);
	
	public void deleteClassRoom(ClassRoom classRoom);

	/**
	 * Overload of findById that takes a lock flag alongside the id.
	 */
	public ClassRoom findById(long id, boolean lock);

	/**
	 * 根据考试查询使用的考场
	 * @param subjectId
	 * @return
	 */
	List<String> findRoomNos(Long subjectId);
	
	
	
	
	
	
}
