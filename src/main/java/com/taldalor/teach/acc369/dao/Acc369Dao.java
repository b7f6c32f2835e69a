/*
 * Declares the persistence operations for this module. They cover four areas: binding system users
 * and students to an account id (looked up from either side), checking whether an exam certificate
 * id exists, and keeping a queue of typed sync tasks that are inserted as strings and later read
 * back as TaskQueueVO rows and deleted. The last area is reading the top-level questions of a
 * paper.
 */
package com.taldalor.teach.acc369.dao;

import com.taldalor.teach.acc369.vo.AccExamQuestionVO;
import com.taldalor.teach.acc369.vo.StudentAcc369VO;
import com.taldalor.teach.acc369.vo.SysUserAcc369VO;
import com.taldalor.teach.stat.vo.TaskQueueVO;

import java.util.List;

public interface Acc369Dao {

	public SysUserAcc369VO findByUserId(long userId);

	public SysUserAcc369VO findByAccId(long accId);

	public StudentAcc369VO findStuByStudentId(long studentId);

	public StudentAcc369VO findStuByAccId(long accId);

	public void insert(SysUserAcc369VO vo);

	public void update(SysUserAcc369VO vo);

	public void insert(StudentAcc369VO vo);

	public void update(StudentAcc369VO vo);

	public void deleteSysUserBind(long userId);

	/**
	 * Unlike deleteSysUserBind, this returns an int to the caller, so callers can act on the
	 * result of removing a student binding.
	 */
	public int deleteStudentBind(long studentId);

	public boolean hasExamCertId(String examCertId);

	public void insertSyncTask(String taskType, String taskData);

	/**
	 * Reads queued tasks of one type; the second argument bounds how many rows the caller asks
	 * for.
	 */
	public List<TaskQueueVO> findPageList(String taskType, int maxLength);

	public void delete(TaskQueueVO tq);

	public void defragmentation();

	public List<AccExamQuestionVO> findPaperQuestion(long paperId);

	public String getQuestRefNo(long questionId);
}
