/*
 * Implements console info save and lookup through the inherited Hibernate template.
 */
package com.taldalor.teach.exam.dao.impl;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.teach.exam.dao.ConsoleInfoDao;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;

public class HibernateConsoleInfoDao extends BaseHibernateRepository implements ConsoleInfoDao{

	public ConsoleInfoVO saveOrUpdate(ConsoleInfoVO consoleInfoVO) {
		getHibernateTemplate().saveOrUpdate(consoleInfoVO);
		// Returns the same instance it was given; saveOrUpdate inserts it when transient and
		// updates it otherwise.
		return consoleInfoVO;
	}

	public ConsoleInfoVO get(int consoleId) {
		// HibernateTemplate.get returns null when no row has this id.
		return (ConsoleInfoVO)getHibernateTemplate().get(ConsoleInfoVO.class, consoleId);
	}

}
