/*
 * Declares persistence operations for exam settings and the records attached to them: paper
 * settings, student conditions and per-student settings. The insert, update and exist names are
 * overloaded, so the parameter type picks which record kind is written or checked. Only insert and
 * update for ExamSettingVO return the entity; the other insert and update overloads return
 * nothing.
 */
package com.taldalor.teach.exam.dao;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.teach.exam.action.cond.ExamSettingCond;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentCondVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;

import java.util.List;

public interface ExamSettingDao {

	public ExamSettingVO insert(ExamSettingVO cond);
	public ExamSettingVO update(ExamSettingVO cond);
	public PagingDataContainer findSettingPage(int pageNo,
			int pageSize, ExamSettingCond cond);
	public void deleteSetting(int id);
	public ExamSettingVO select(int id);
	public StudentCondVO getStudentCondVO(int id);
	public List<Student> findSettingStudents(int id);
	public List<PaperSettingVO> findSettingPapers(int id);
	/**
	 * Returns a single paper for a setting and subject pair, unlike the one-argument overload, which
	 * returns a list.
	 */
	public PaperSettingVO findSettingPapers(int settingId, int subjectId);
	public ExamSettingVO findBySettingName(String name);
	/**
	 * Paired with the PaperSettingVO insert and update below, this lets a caller choose between
	 * writing a new paper setting and changing an existing one.
	 */
	public boolean exist(PaperSettingVO ps);
	public void insert(PaperSettingVO ps);
	public void update(PaperSettingVO ps);
	/**
	 * Offers the same exist, insert and update trio for student conditions.
	 */
	public boolean exist(StudentCondVO pscv);
	public void insert(StudentCondVO pscv);
	public void update(StudentCondVO ps);
	public void insert(StudentSettingVO ss);
	public void update(StudentSettingVO ss);
	public void deleteStudentSetting(int examSettingId, long mills);
	/**
	 * Unlike the other update methods, this returns an int rather than nothing.
	 */
	public int updateMills(StudentSettingVO ss);
	public void deleteStudentCond(int id);
	public List<StudentCondVO> findEnableStudentConds(List<Integer> ids);
	public List<StudentSettingVO> findStudentSetting(long studentId, int state);
	public StudentSettingVO getStudentSettingVO(long studentId, int examSettingId);
	public void delete(StudentSettingVO ss);
	public void increaseExamCount(int id, long studentId);
}
