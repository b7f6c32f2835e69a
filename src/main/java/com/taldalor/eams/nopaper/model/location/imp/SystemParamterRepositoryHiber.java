/*
 * Stores system parameters and keeps an in-memory map from paramCode to parameter, filled lazily
 * by findByCode. save and delete drop the map, so the next lookup reloads it from the database.
 * update writes the merged parameter into the map. These methods and findByCode are synchronized,
 * so the map is read and replaced only under the instance lock.
 */
package com.taldalor.eams.nopaper.model.location.imp;

import com.taldalor.basic.repository.BaseHibernateRepository;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.location.SystemParameterRepository;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Repository;

@Repository
public class SystemParamterRepositoryHiber extends BaseHibernateRepository
		implements SystemParameterRepository {
	/**
	 * null means the map has not been loaded since the last save or delete.
	 */
	private HashMap<String, SystemParameter> params = null;

	/**
	 * 系統參數删除
	 */
	public synchronized void delete(SystemParameter parameter) {
		getHibernateTemplate().delete(parameter);
		params = null;
	}

	/**
	 * 根据条件查询系统参数
	 * 
	 * @param where
	 * @return
	 */
	public List<SystemParameter> findAll(final String where) {
		return (List<SystemParameter>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {//附加的条件都写到where处
						String hql = "from SystemParameter a";
						// A null or empty where returns every parameter, and caching is turned off
						// for this query.
						if ((where != null) && (where.length() > 0)) {
							hql += " where 1=1 " + where;
						}
						Query query = session.createQuery(hql);
						query.setCacheable(false);
						return query.list();
					}
				});
	}

	/**
	 * 根据ID查询系统参数
	 * 
	 * @param id
	 * @return
	 */
	public SystemParameter findById(String id) {
		Long paramId = Long.parseLong(id);
		return (SystemParameter) getHibernateTemplate().get(
				SystemParameter.class, paramId);
	}

	/**
	 * 判断ID是否存在
	 */
	public boolean isExist(String id) {
		return (findById(id) != null) ? true : false;
	}

	/**
	 * 新加系统参数
	 */
	public synchronized void save(SystemParameter parameter) {
		getHibernateTemplate().save(parameter);
		params = null;
	}

	/**
	 * 修改系统参数
	 */
	public synchronized void update(SystemParameter parameter) {
		parameter.setParamId(((SystemParameter) getHibernateTemplate().merge(parameter)).getParamId());
		// The map is updated only if it is already loaded; otherwise the next findByCode reads the
		// new value from the database.
		if (params != null) {
			params.put(parameter.getParamCode(), parameter);
		}
	}

	/**
	 * 根据code查询系统参数数据
	 */
	public synchronized SystemParameter findByCode(String code) {
		SystemParameter param = null;
		if (params == null) {
			// An empty where loads every parameter; when two share a code, the later one in the
			// list wins.
			List<SystemParameter> paramlist = findAll("");
			int len = paramlist.size();
			HashMap<String, SystemParameter> tempparams = new HashMap<String, SystemParameter>(
					len);
			for (int i = 0; i < len; i++) {
				SystemParameter temp = paramlist.get(i);
				tempparams.put(temp.getParamCode(), temp);
			}
			param = (SystemParameter) tempparams.get(code);
			// The map is built fully in a local variable before it is published in the field.
			this.params = tempparams;
		} else {
			param = (SystemParameter) params.get(code);
		}
		return param;
	}
}
