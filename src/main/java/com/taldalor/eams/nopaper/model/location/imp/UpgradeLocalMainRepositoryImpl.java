/*
 * Runs a paged search and a count over upgrade papers, plus a count of exam papers. Each query is
 * built by appending a caller condition to a fixed HQL base, so passing the same condition to the
 * search and its count keeps the page and the total in step.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.exampaper.UpgradeExamPaper;
import com.taldalor.eams.nopaper.model.location.UpgradeLocalMainRepository;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository
public class UpgradeLocalMainRepositoryImpl extends BaseHibernateRepository
		implements UpgradeLocalMainRepository {

	@Override
	public List<UpgradeExamPaper> searchUpgradeLocalMain(String condition, int start, int limit) {
		String jpql = " from UpgradeExamPaper where 1 = 1 ";
		jpql = jpql + condition;
		Query query = getSession().createQuery(jpql);
		// start is a 1-based page number: start 3 with limit 10 skips 20 rows and returns rows 21
		// to 30.
		query.setFirstResult((start - 1) * limit);
		query.setMaxResults(limit);
		return query.list();
	}

	@Override
	public int findCountUpgradeLocalMain(String condition) {
		String sql = "select count(*) as count from UpgradeExamPaper where 1=1 ";
		sql = sql + condition;
		List<?> list = getHibernateTemplate().find(sql);
		if (list.size() > 0) {
			// HQL returns count(*) as a Long, which is narrowed here to int.
			return ((Long) list.get(0)).intValue();
		}
		return 0;
	}


	@Override
	public int findExamPapersCount(String condition) {
		String jpql = " select count(*) from ExamPaper e where 1 = 1  ";
		jpql = jpql + condition;
		List<?> list = getSession().createQuery(jpql).list();

		if (list.size() > 0) {
			return ((Long) list.get(0)).intValue();
		}
		return 0;
	}
}
