/*
 * Declares exam-room lookup and maintenance: by id, by room number, by campus, or limited by a
 * user's rights, plus existence checks on room codes and numbers. Several lookups have an overload
 * with an extra boolean children argument.
 */
package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.sys.model.User;

import java.util.List;

public interface ClassRoomService {
	
	// 查询指定guid的考场
	public ClassRoom findById(long guid);

	public ClassRoom findById(long id, boolean children);
	// 保存考场
	public void addClassRoom(ClassRoom classRoom);

	// 更新考场
	public void updateClassRoom(ClassRoom classRoom);

	// 删除考场
	public void deleteClassRoom(ClassRoom classRoom);
	
	/**
	 * 验证考场编号是否存在
	 * @param classroomcode
	 * @return
	 */
	public boolean hasExist(String classroomcode);

	public boolean hasExistCode(String classroomno);
	// 根据 考场编号 查询考场
	public ClassRoom findByClassRoomNo(String classroomcode);
	
	/**
	 * 查询所有的考场
	 * @param classRoom
	 * @param children
	 * @return
	 */
	public List<ClassRoom> findAll(ClassRoom classRoom,boolean children);
	
	public List<ClassRoom> findAll(String campusId);
	
	public List<ClassRoom> findAll(String campusId, boolean children);

	/**
	 * Takes the example ClassRoom, the User whose rights limit the result, and the children flag.
	 */
	List<ClassRoom> findAllByUserRight(ClassRoom classRoom, User user, boolean children);
	
	/**
	 * Finds one room by the pair of campus id and room number.
	 */
	ClassRoom findByClassRoom(String campusId, String classRoomNo);
	
	List<String> findRoomNos(String campusId);
}
