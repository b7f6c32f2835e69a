/*
 * Writes one SYS_LOG row per log call on a connection of its own, which it closes before returning
 * or rethrowing. The level strings equal the LOG_ constants in SysConstants.
 */
package com.taldalor.eams;

import com.taldalor.db.DbConnectionProvider;
import com.taldalor.util.DateUtil;
import com.taldalor.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;

// 系统日志写入类
public class DbLogger {

	private static final String LOG_SQL = "insert into SYS_LOG(SYS_LOG_PID, ADMIN_PID, SYS_LOG_TYPE, LOGIN_IP, LOGIN_HOST,"
			+ "EVENT_DESC, OPER_USER_ID, OPER_TIME) values(?,?,?,?,?,?,?,?)";

	public static final String DEBUG = "DEBUG";

	public static final String INFO = "INFO";

	public static final String ERROR = "ERROR";

	public static final String WARN = "WARN";

	public static void log(String userId, String loginName, String ip,
			String mac, String type, String messages) throws Exception {

		Connection connection = DbConnectionProvider.getConnection();

		PreparedStatement statement;
		try {
			statement = connection
					.prepareStatement(LOG_SQL);
		} catch (Exception e) {
			// The statement does not exist yet, so the finally block below cannot release this
			// connection; it is closed here before the error is rethrown.
			try {
				connection.close();
			} catch (Exception ignored) {
			}
			throw e;
		}
		
		// Order follows LOG_SQL: ip fills LOGIN_IP, mac fills LOGIN_HOST, loginName fills
		// OPER_USER_ID, and a new GUID keys the row.
		Object[] objs = { GUIDGenerator.genRandomGUID(), userId, type,
				ip, mac, messages, loginName, DateUtil.getCurrTimestamp() };

		try {
			com.taldalor.db.DbUtil.fillStatement(statement, objs);

			statement.executeUpdate();

		} finally {
			com.taldalor.db.DbUtil.close(null, statement, connection);
		}
	}
}
