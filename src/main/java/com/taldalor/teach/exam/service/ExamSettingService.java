package com.taldalor.teach.exam.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.teach.exam.action.cond.ExamSettingCond;
import com.taldalor.teach.exam.vo.ConditionVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentCondVO;

import java.util.List;

/**
 * 管理端考试设置管理
 */
public interface ExamSettingService {
	
	/**
	 * 分页查询，指定页数、每页记录数以及查询条件查询到对应数据集
	 * @param pageNo 页数
	 * @param pageSize 每页记录数
	 * @param cond 条件，若为null则查询所有数据
	 * @return
	 */
	PagingDataContainer findSettingPage(int pageNo, int pageSize, ExamSettingCond cond);
	
	/**
	 * 获取考试设置数据集
	 * @param id 考试设置ID
	 * @return 考试设置VO，若数据不存在返回null
	 */
	ExamSettingVO get(int id);
	
	/**
	 * 获取考试设置筛选条件集
	 * @param id 考试设置ID
	 * @return 筛选条件集
	 */
	List<ConditionVO> findSettingConds(int id);
	
	/**
	 * 获取配置的条件文本
	 * @param id 考试设置ID
	 * @return 配置的条件文本
	 */
	StudentCondVO getStudentCondVO(int id);
	
	/**
	 * 获取考试设置筛选范围学生集
	 * @param id 考试设置ID
	 * @return 筛选范围学生集
	 */
	List<Student> findSettingStudents(int id);
	
	/**
	 * 获取考试设置对应的试卷集配置
	 * @param id 考试设置ID
	 * @return
	 */
	List<PaperSettingVO> findPaperSettings(int id);
	
	/**
	 * 根据设置名称查询出设置数据
	 * @param settingName 设置名称
	 * @return 考试设置，若数据不存在返回null
	 */
	ExamSettingVO findBySettingName(String settingName);
}
