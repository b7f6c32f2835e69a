package com.taldalor.teach.stat.dao;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.QuestionPassRateCond;

public interface StatQueryDao {

	/**
	 * Takes a page number rather than a row offset, unlike StatBizDao.findPageList.
	 */
	PagingDataContainer findPassRatePage(int pageNo, int pageSize,
			QuestionPassRateCond cond);

}
