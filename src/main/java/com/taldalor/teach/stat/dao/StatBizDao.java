package com.taldalor.teach.stat.dao;

import com.taldalor.teach.stat.vo.QuestionStatVO;
import com.taldalor.teach.stat.vo.TaskQueueVO;

import java.util.List;

public interface StatBizDao {

	void insertStatTask(String bizCode, String bizId);

	/**
	 * Paged by row offset, while StatQueryDao pages by page number.
	 */
	List<TaskQueueVO> findPageList(int offset, int pageSize);

	void delete(TaskQueueVO task);

	void defragmentation();

	void save(QuestionStatVO statVO);

}
