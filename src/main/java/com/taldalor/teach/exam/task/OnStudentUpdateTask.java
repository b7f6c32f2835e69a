/*
 * Brings a student's condition-mode exam setting rows up to date after the student changes. The
 * first pass checks each existing COND_MODE row against its setting's stored conditions, deleting
 * rows that no longer match and skipping settings with empty condition text. The second pass asks
 * findEnableStudentConds for settings outside the ids gathered in the first pass and inserts a row
 * wherever the conditions now match. Any exception ends the task and is logged.
 */
package com.taldalor.teach.exam.task;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.teach.exam.vo.StudentCondVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 学生更新事件,当有学生更新数据时，可能影响考试设置中的学生设置, 包括增加了新的匹配考试设置学生或者不再匹配考试设置的学生
 */
public class OnStudentUpdateTask implements Runnable {

	@Autowired
	private ExamSettingDao examSettingDao;
	
	@Autowired
	private StudentService studentSvr;
	
	private long studentId;
	private OnStudentUpdateTask() {
		super();
	}
	
	public static OnStudentUpdateTask get(long studentId) {
		OnStudentUpdateTask task = new OnStudentUpdateTask();
		task.studentId = studentId;
		return task;
	}
	
	@Override
	public void run() {
		try {
			//校验当前学生设置是否符合设置条件,如果不符合，则删除属性记录
			List<StudentSettingVO> settingList = examSettingDao.findStudentSetting(
					studentId, StudentSettingVO.StateMode.COND_MODE.getCode());
			Type condType = new TypeToken<List<ConditionVO>>(){}.getType();
			// Gets the setting id of every row the student already has, including rows deleted in
			// the first pass, and is handed to findEnableStudentConds.
			List<Integer> existIds = new ArrayList<Integer>();
			if(settingList.size() > 0) {
				for(int i=0;i<settingList.size();i++) {
					StudentSettingVO bVo = settingList.get(i);
					StudentCondVO scVo;
					// The result is dereferenced without a null check, so a row whose setting has
					// no condition record throws and ends the task.
					scVo = examSettingDao.getStudentCondVO(bVo.getExamSettingId());
					existIds.add(scVo.getExamSettingId());
					//设置的是特定分析学生,是属于静态配置的， 不考虑新的学生或者已删除失效学生
					if(scVo.getCondText() == null || scVo.getCondText().length() == 0) {
						continue;
					}
					List<ConditionVO> conds = GsonFacade.fromJson(scVo.getCondText(), condType);
					List<Student> studentList = studentSvr.findStudent(conds, studentId);
					
					// An empty result means the student no longer meets the conditions; for
					// example, a condition on a class the student has left matches nobody, so the
					// row is deleted.
					if(studentList.size() == 0) {
						examSettingDao.delete(bVo);
					} 
				}
			}
		
			//校验新配置条件下是否符合条件的配置记录
			List<StudentCondVO> scLists = examSettingDao.findEnableStudentConds(existIds);
			if(scLists != null && scLists.size() > 0) {
				for(int i=0;i<scLists.size();i++) {
					StudentCondVO scVo = scLists.get(i);
					String condText = scVo.getCondText();
					List<ConditionVO> conds = null;
					if(condText != null && condText.length() != 0) {
						// As in the add task, empty condition text is passed to findStudent as
						// null conditions.
						conds = GsonFacade.fromJson(scVo.getCondText(), condType);
					}
					List<Student> studentList = studentSvr.findStudent(conds, studentId);
					if(studentList.size() > 0) {
						//添加到属性配置学生列表
						StudentSettingVO bVo = new StudentSettingVO();
						bVo.setExamSettingId(scVo.getExamSettingId());
						bVo.setStudentId(studentId);
						bVo.setState(StudentSettingVO.StateMode.COND_MODE.getCode());
						// Inserted without an existence check, relying on the query leaving out
						// settings recorded in existIds.
						examSettingDao.insert(bVo);
					}
				}
			}
			
		} catch (Throwable e) {
			TeachLogger.DEBUG.error("学生修改事件任务执行发生异常", e);
		}
	}
}
