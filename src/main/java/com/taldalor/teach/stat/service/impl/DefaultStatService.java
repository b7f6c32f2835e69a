/*
 * Answers the pass-rate page query by passing page number, page size and condition unchanged to
 * the injected StatQueryDao, adding no logic of its own.
 */
package com.taldalor.teach.stat.service.impl;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.QuestionPassRateCond;
import com.taldalor.teach.stat.dao.StatQueryDao;
import com.taldalor.teach.stat.service.StatService;

import org.springframework.beans.factory.annotation.Autowired;

public class DefaultStatService implements StatService {

	/**
	 * Injected by Spring; until injection is done the delegate call fails with a
	 * NullPointerException.
	 */
	@Autowired
	private StatQueryDao statQueryDao;

	@Override
	public PagingDataContainer findPassRatePage(int currentPage,int pageSize, QuestionPassRateCond cond) {
		return statQueryDao.findPassRatePage(currentPage, pageSize, cond);
	}

}
