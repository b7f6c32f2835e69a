/*
 * Keeps one static DataSource shared by all callers. locateDataSource must run before
 * getConnection, which then hands out connections from that DataSource.
 */
package com.taldalor.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * 封装对数据库的操作，如有需要可以增加其他方法，如executeQuerySQL、executeUpdateSQL等。
 *
 */
public class DbConnectionProvider {

	private static DataSource ds = null;

	public static Connection getConnection() throws SQLException {
		if (ds == null) {
			throw new SQLException("在调用getConnection()方法之前请首先调用了locateDataSource()方法。");
		}

		return ds.getConnection();
	}

	public static DataSource getDataSource() {
		return ds;
	}

	/**
	 * 传递DataSource的JNDI名称或者DataSource JNDI名称所在配置文件(放置在classes)，以获得DataSource实例。
	 *
	 * @param jndiNameOrConfigFileName
	 *            DataSource JNDI名称或者配置文件
	 * @param isConfig
	 *            当为true时，jndiNameOrConfigFileName为配置文件；为false时，jndiNameOrConfigFileName
	 *            为DataSource JNDI名称
	 */
	public static void locateDataSource(String jndiNameOrConfigFileName,
			boolean isConfig) {

		// Replaces any earlier DataSource, with null too when the lookup fails, so later
		// getConnection calls throw SQLException until a lookup succeeds.
		ds = DataSourceLocator.locate(jndiNameOrConfigFileName, isConfig);
	}
}
