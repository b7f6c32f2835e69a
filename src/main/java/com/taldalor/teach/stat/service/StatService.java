/*
 * Declares a paged query for per-question pass rates, bounded by page number, page size and a
 * condition.
 */
package com.taldalor.teach.stat.service;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.QuestionPassRateCond;

public interface StatService {

	/**
	 * 题目通过率
	 */
	PagingDataContainer findPassRatePage(int currentPage, int pageSize, QuestionPassRateCond cond);
}
