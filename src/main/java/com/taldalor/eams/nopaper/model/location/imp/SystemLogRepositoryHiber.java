/*
 * Persists, deletes and queries SysLog records through the inherited HibernateTemplate. findAll,
 * findCountSyslogs and findSyslogs append a caller-written HQL fragment after "where 1=1", so one
 * condition string can drive both the total count and the page query.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.location.SystemlogRepository;
import com.taldalor.eams.sys.model.SysLog;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Repository;

/**
 * 操作日志存取实现
 * 
 * @ClassName: SystemLogRepositoryHiber
 */
@Repository
public class SystemLogRepositoryHiber extends BaseHibernateRepository implements
		SystemlogRepository {

	/**
	 * 保存操作日志
	 */
	public void addSysLog(SysLog sysLog) {
		getHibernateTemplate().saveOrUpdate(sysLog);
	}

	/**
	 * 按主键删除操作日志
	 */
	public void delSysLog(long sysLogId) {
		// Loads the entity first because the template's delete takes an object, not an id.
		SysLog sysLog = this.findById(sysLogId);
		getHibernateTemplate().delete(sysLog);
	}

	/**
	 * 按条件查找多只
	 * 
	 * @param condition
	 *            条件
	 * @return 多只SysLog
	 * 
	 */
	@SuppressWarnings({ "hiding", "unchecked" })
	public List<SysLog> findAll(String condition) {
		return getHibernateTemplate().find(
				"from SysLog WHERE 1=1 " + condition);
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public List<SysLog> findAllExtend() {
		return (List<SysLog>) getHibernateTemplate().find("from SysLog");
	}

	/**
	 * 根据主键取得SysLog实体类
	 */
	public SysLog findById(long logKey) {
		return (SysLog) getHibernateTemplate().get(SysLog.class, logKey);
	}

	/**
	 * 取操作日志条数
	 * 
	 * @param where
	 *            条件
	 * @return 条数
	 */
	@SuppressWarnings( { "unchecked", "hiding" })
	public int findCountSyslogs(String where) {
		List<Long> sl = (List<Long>) getHibernateTemplate()
				.find(
						"select count(*) as count from SysLog as q where 1=1 "
								+ where);
		// A count query yields a single row, so the else branch only guards an empty result; the
		// Long is narrowed to int.
		if (sl.size() > 0) {
			return ((Long) sl.get(0)).intValue();
		} else {
			return 0;
		}
	}

	/**
	 * 按条件分页查询操作日志，page从1开始
	 */
	public List<SysLog> findSyslogs(String where, int page, int pageSize) {
		Query queryObject = getSession().createQuery(
				"from SysLog where 1=1 " + where + " ");
		// page is 1-based: page 3 with pageSize 20 skips 40 rows and returns at most 20.
		queryObject.setFirstResult((page-1) * pageSize);
		queryObject.setMaxResults(pageSize);
		return queryObject.list();
	}
}
