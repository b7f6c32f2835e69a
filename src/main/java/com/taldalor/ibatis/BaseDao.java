/*
 * Gives subclass DAOs generic iBATIS insert, delete, update, query and paging operations. Each
 * statement id is the subclass namespace plus a fixed suffix (insert, delete, deleteByCondition,
 * update, updateByMap, query, select), so the mapped SQL must define those ids. Paging comes in
 * two forms. queryPage delegates to the custom template and returns a Page. queryPageList runs the
 * same query statement through the standard offset and limit list call.
 */
package com.taldalor.ibatis;

import com.taldalor.spring.ibatis.LanbaseSqlMapClientTemplate;
import com.ibatis.Page;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * SQL MAP客户端操作类基类。
 * 
 *
 * @param <T>
 */
public abstract class BaseDao<T> extends SqlMapClientDaoSupport {

	/**
	 * 日志记录器
	 */
	protected static Logger BASEDAO_LOGGER = LoggerFactory.getLogger(BaseDao.class);

	/**
	 * 默认一页的行数
	 */
	private int defaultPageSize = 15;

	/**
	 * 获取namespace
	 * 
	 * @return
	 */
	public abstract String getNamespace();

	/**
	 * 插入记录
	 * 
	 * @param vo
	 * @return
	 */
	public T insert(T vo) {
		getSqlMapClientTemplate().insert(getNamespace() + ".insert", vo);
		// Returns the argument itself, so any property the mapped insert writes back onto it is
		// visible to the caller.
		return vo;
	}

	/**
	 * 批量插入记录
	 * 
	 * @param vos
	 * @return
	 */
	public int insert(final List<T> vos) {
		// A null or empty list returns 0 without reaching the database.
		if (vos == null || vos.isEmpty()) {
			return 0;
		}
		return (Integer) getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {
			@Override
			public Integer doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				// All inserts are queued in one batch and sent together by executeBatch, whose
				// return value is the row count reported for the batch.
				executor.startBatch();
				int size = vos.size();
				for (int i = 0; i < size; ++i) {
					T vo = vos.get(i);
					executor.insert(getNamespace() + ".insert", vo);
				}
				return executor.executeBatch();
			}
		});
	}

	/**
	 * 根据对象删除
	 * 
	 * @param vo
	 * @return
	 */
	public int delete(T vo) {
		return getSqlMapClientTemplate().delete(getNamespace() + ".delete", vo);
	}

	/**
	 * 根据 map条件删除
	 * 
	 * @param conditions
	 * @return
	 */
	public int deleteByCondition(Map<String, Object> conditions) {
		return getSqlMapClientTemplate().delete(getNamespace() + ".deleteByCondition", conditions);
	}

	/**
	 * 更新记录
	 * 
	 * @param vo
	 * @return
	 */
	public int update(T vo) {
		return getSqlMapClientTemplate().update(getNamespace() + ".update", vo);
	}

	/**
	 * 根据 map更新记录
	 * 
	 * @return
	 */
	public int updateByMap(Map<String, Object> map) {
		return getSqlMapClientTemplate().update(getNamespace() + ".updateByMap", map);
	}

	/**
	 * 根据map条件查询列表
	 * 
	 * @param conditions
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> query(Map<String, Object> conditions) {
		return (List<T>) getSqlMapClientTemplate().queryForList(getNamespace() + ".query", conditions);
	}

	/**
	 * 根据map条件进行分页查询
	 * 
	 * @param conditions
	 * @param pageIdx
	 * @param pageSize
	 * @return 返回Page对象
	 */
	public Page queryPage(Map<String, Object> conditions, int pageIdx, int pageSize) {
		// Page indexes are 1-based. A non-positive index becomes 1 and a non-positive size becomes
		// defaultPageSize (15).
		if (pageIdx <= 0) pageIdx = 1;
		if (pageSize <= 0) pageSize = defaultPageSize;
		// The DAO must be configured with a LanbaseSqlMapClientTemplate; any other template type
		// makes this cast throw ClassCastException.
		LanbaseSqlMapClientTemplate template = (LanbaseSqlMapClientTemplate) getSqlMapClientTemplate();
		return template.queryForPage(getNamespace() + ".query", conditions, pageIdx, pageSize);
	}

	/**
	 * 根据map条件进行分页查询
	 * 
	 * @param conditions
	 * @param pageIdx
	 * @param pageSize
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> queryPageList(Map<String, Object> conditions, int pageIdx, int pageSize) {
		if (pageIdx <= 0) pageIdx = 1;
		if (pageSize <= 0) pageSize = defaultPageSize;
		// Turns the 1-based page into a row offset. For example, page 3 with size 15 skips
		// (3-1)*15 = 30 rows and returns up to 15 rows.
		return (List<T>) getSqlMapClientTemplate().queryForList(getNamespace() + ".query", conditions, (pageIdx - 1) * pageSize, pageSize);
	}

	/**
	 * 根据VO查看一个对象
	 * 
	 * @param vo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T get(T vo) {
		// Reuses the caller's object as the lookup parameter and returns null when no row matches.
		return (T) getSqlMapClientTemplate().queryForObject(getNamespace() + ".select", vo);
	}

}
