/*
 * Hibernate-backed store for UpgradeExamPaper records, built on the template and session from
 * BaseHibernateRepository. Listing queries append a caller-supplied HQL tail after a fixed "where
 * 1=1" base. getLatestUpgrade finds the highest upgradeId and then loads that row through
 * findById. saveOrUpdate differs from update because it flushes and then detaches the entity from
 * the session.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.model.location.UpgradeExamPaperRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UpgradeExamPaperRepositoryHiber extends BaseHibernateRepository
		implements UpgradeExamPaperRepository {
	@Override
	public void add(UpgradeExamPaper epergrade) {
		getHibernateTemplate().save(epergrade);
		epergrade.getUpgradeId();
	}

	@Override
	public void delete(UpgradeExamPaper epergrade) {
		getHibernateTemplate().delete(epergrade);
	}

	@Override
	public List<UpgradeExamPaper> findAll(String sql) {
		StringBuilder builder = new StringBuilder(
				"from UpgradeExamPaper e where 1=1 ");
		// The fragment is appended verbatim, so an empty string lists every row and a non-empty
		// one must begin with a connective such as "and".
		builder.append(sql);
		return getHibernateTemplate().find(builder.toString());
	}

	@Override
	public UpgradeExamPaper findById(long id) {
		List<UpgradeExamPaper> upgradePaper = getHibernateTemplate()
				.find("from UpgradeExamPaper e where upgradeId =?", id);

		if (upgradePaper.size() > 0) {
			return upgradePaper.get(0);
		}
		return null;
	}

	@Override
	public void update(UpgradeExamPaper epergrade) {
		getHibernateTemplate().saveOrUpdate(epergrade);
	}
	
	@Override
	public UpgradeExamPaper getLatestUpgrade(String upgradeType) {
		StringBuilder builder = new StringBuilder(
				"select max(e.upgradeId) from UpgradeExamPaper e where 1=1 ");
		builder.append(upgradeType);
		List<Long> longList = getSession().createQuery(builder.toString()).list();
		Long upgradeId = new Long(0);
		// max over no rows gives one null element, so the null check below is what catches an
		// empty match; with ids 3 and 7 it yields 7, which then goes to findById(7).
		if(longList.size()>0)
		{
			upgradeId = longList.get(0);
		}
		if(upgradeId != null && upgradeId > 0)
		{
			return findById(upgradeId);
		}
		return null;
	}

	@Override
	public UpgradeExamPaper saveOrUpdate(UpgradeExamPaper upgradeExamPaper) {
		getHibernateTemplate().saveOrUpdate(upgradeExamPaper);
		// 保存后脱离会话：分批下载时调用方会改写这条记录的ID，再交给远端保存
		getHibernateTemplate().flush();
		getHibernateTemplate().evict(upgradeExamPaper);
		return upgradeExamPaper;
	}
}
