package com.taldalor.teach.exam.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.teach.exam.action.cond.ConsoleInfoCond;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;

/**
 * 考试管理服务
 */
public interface ExamMngService {
	
	/**
	 * 控制台分页查询
	 * @param pageNo
	 * @param pageSize
	 * @param cond 查询条件
	 * @return
	 */
	PagingDataContainer findPage(int pageNo, int pageSize, ConsoleInfoCond cond);
	
	/**
	 * 保存控制台信息
	 * @param consoleInfoVO
	 * @return
	 */
	ConsoleInfoVO saveConsoleInfoVO(ConsoleInfoVO consoleInfoVO);
	
	/**
	 * 根据学生获取考试中的信息
	 * @param studentId
	 * @return
	 */
	ConsoleInfoVO findCosoleInfo(long studentId);
	
    /**
     * 根据主键获取考试中的信息
     * @param id
     * @return
     */
    ConsoleInfoVO getCosoleInfo(int id);
    
}
