/*
 * Adds a newly added student to each enabled condition-based exam setting the student matches. get
 * records the student id. run loads the enabled StudentCondVO rows, parses each condition text
 * into a List<ConditionVO>, and asks StudentService.findStudent whether this student matches. For
 * each non-empty result it inserts a COND_MODE StudentSettingVO.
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
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 学生添加事件
 * 当有新的学生添加时，需要由该任务来触发，将学生数据添加到满足条件的考试设置中
 */
public class OnStudentAddTask implements Runnable {

	@Autowired
	private ExamSettingDao examSettingDao;
	
	@Autowired
	private StudentService studentSvr;
	private long studentId;
	private OnStudentAddTask() {
		super();
	}
	
	public static OnStudentAddTask get(long studentId) {
		OnStudentAddTask task = new OnStudentAddTask();
		task.studentId = studentId;
		return task;
	}
	
	@Override
	public void run () {
		try {
			List<StudentCondVO> scLists = examSettingDao.findEnableStudentConds(null);
			if(scLists != null && scLists.size() > 0) {
				// The TypeToken keeps the generic element type, so Gson builds ConditionVO objects
				// instead of maps.
				Type condType = new TypeToken<List<ConditionVO>>(){}.getType();
				for(int i=0;i<scLists.size();i++) {
					StudentCondVO scVo = scLists.get(i);
					String condText = scVo.getCondText();
					List<ConditionVO> conds = null;
					// Empty condition text leaves conds null, and null is passed to findStudent as
					// is.
					if(condText != null && condText.length() != 0) {
						conds = GsonFacade.fromJson(scVo.getCondText(), condType);
					}
					List<Student> studentList = studentSvr.findStudent(conds, studentId);
					if(studentList.size() > 0) {
						//添加到属性配置学生列表
						StudentSettingVO bVo = new StudentSettingVO();
						bVo.setExamSettingId(scVo.getExamSettingId());
						bVo.setStudentId(studentId);
						bVo.setState(StudentSettingVO.StateMode.COND_MODE.getCode());
						// Inserted without an existence check, so a setting that already lists
						// this student gets another insert.
						examSettingDao.insert(bVo);
					}
				}
			}
		} catch (Throwable e) {
			// A failure on any setting ends the loop, so the settings after it are not checked for
			// this student.
			TeachLogger.DEBUG.error("学生增加事件任务执行发生异常", e);
		}
	}
}
