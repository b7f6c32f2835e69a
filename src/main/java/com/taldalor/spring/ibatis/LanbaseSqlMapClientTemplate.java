/*
 * Adds a paging query to Spring's SqlMapClientTemplate. queryForPage wraps the call in a
 * SqlMapClientCallback run through execute, so the template supplies the executor and its
 * exception handling, and the executor's queryForPage builds the Page.
 */
package com.taldalor.spring.ibatis;

import com.ibatis.Page;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.SqlMapClientTemplate;

public class LanbaseSqlMapClientTemplate extends SqlMapClientTemplate {

	/**
	 * 使用ibatis客户端获取分页数据结果集
	 * 
	 * @param statementName
	 *            执行语句ID
	 * @param parameterObject
	 *            参数对象
	 * @param pageIdx
	 *            页数
	 * @param pageSize
	 *            每页记录数
	 * @return 分页结果
	 * @throws DataAccessException
	 */
	public Page queryForPage(final String statementName,
			final Object parameterObject, final int pageIdx, final int pageSize)
			throws DataAccessException {
		return (Page)execute(new SqlMapClientCallback<Page>() {
			public Page doInSqlMapClient(SqlMapExecutor executor)
					throws SQLException {
				// pageIdx and pageSize are passed through unchecked, and the executor decides how
				// pages are numbered.
				return executor.queryForPage(statementName, parameterObject,
						pageIdx, pageSize);
			}
		});
	}

}
