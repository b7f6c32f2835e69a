/*
 * Serves exam-setting queries by delegating to ExamSettingDao. Its one piece of logic is
 * findSettingConds, which turns the JSON condition text stored on a setting's StudentCondVO into
 * ConditionVO objects through GsonFacade.
 */
package com.taldalor.teach.exam.service.impl;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.exam.action.cond.ExamSettingCond;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.exam.service.ExamSettingService;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentCondVO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 管理端考试设置管理默认实现
 */
public class DefaultExamSettingService implements ExamSettingService {
	
	@Autowired
	private ExamSettingDao examSettingDao;

	@Override
	public PagingDataContainer findSettingPage(int pageNo, int pageSize,
			ExamSettingCond cond) {
		return examSettingDao.findSettingPage(pageNo, pageSize, cond);
	}

	@Override
	public ExamSettingVO get(int id) {
		return examSettingDao.select(id);
	}

	@Override
	public List<ConditionVO> findSettingConds(int id) {
		StudentCondVO studentCondVO = examSettingDao.getStudentCondVO(id);
		// Null means the setting has no StudentCondVO. A setting whose condition text is null or
		// empty gets an empty list instead, so callers can tell the two cases apart.
		if (studentCondVO == null) {
			return null;
		}
		String json = studentCondVO.getCondText();
		if (json == null || json.length() == 0) {
			return new ArrayList(1);
		}
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// builds ConditionVO elements rather than maps.
		Type type = new TypeToken<List<ConditionVO>>(){}.getType();
		List<ConditionVO> conds = (List<ConditionVO>) GsonFacade.fromJson(json, type);
		return conds;
	}

	@Override
	public List<Student> findSettingStudents(int id) {
		return examSettingDao.findSettingStudents(id);
	}

	@Override
	public StudentCondVO getStudentCondVO(int id) {
		return examSettingDao.getStudentCondVO(id);
	}

	@Override
	public List<PaperSettingVO> findPaperSettings(int id) {
		return examSettingDao.findSettingPapers(id);
	}

	@Override
	public ExamSettingVO findBySettingName(String settingName) {
		return examSettingDao.findBySettingName(settingName);
	}

}
