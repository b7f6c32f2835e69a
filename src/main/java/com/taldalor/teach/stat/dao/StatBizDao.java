package com.taldalor.teach.stat.dao;

import com.taldalor.teach.stat.vo.QuestionStatVO;
import com.taldalor.teach.stat.vo.TaskQueueVO;

import java.util.List;

public interface StatBizDao {

	void insertStatTask(String bizCode, String bizId);

	/**
	 * Paged by page number; pageIdx is 1-based, as in StatQueryDao.
	 */
	List<TaskQueueVO> findPageList(int pageIdx, int pageSize);

	void delete(TaskQueueVO task);

	void defragmentation();

	void save(QuestionStatVO statVO);

}
