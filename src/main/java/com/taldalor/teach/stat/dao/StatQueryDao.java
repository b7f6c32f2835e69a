package com.taldalor.teach.stat.dao;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.QuestionPassRateCond;

public interface StatQueryDao {

	/**
	 * Takes a page number, as StatBizDao.findPageList does.
	 */
	PagingDataContainer findPassRatePage(int pageNo, int pageSize,
			QuestionPassRateCond cond);

}
