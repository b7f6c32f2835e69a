/*
 * Declares data access for console info records: creating a Hibernate criteria, paged search with
 * that criteria, save-or-update, and lookup by integer id.
 */
package com.taldalor.teach.exam.dao;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;

import org.hibernate.Criteria;

public interface ConsoleInfoDao {

	public Criteria createCriteria(Class<?> clazz);

	@SuppressWarnings("rawtypes")
	public PagingDataContainer findPage(int pageNo, int pageSize, Criteria criteria);

	public ConsoleInfoVO saveOrUpdate(ConsoleInfoVO consoleInfoVO);

	public ConsoleInfoVO get(int consoleId);

}
