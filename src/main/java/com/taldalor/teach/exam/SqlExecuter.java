/*
 * Runs an SQL query with parameters bound by a Spring PreparedStatementSetter and returns an int.
 */
package com.taldalor.teach.exam;

import org.springframework.jdbc.core.PreparedStatementSetter;

public interface SqlExecuter {

	int queryForInt(String sql, PreparedStatementSetter pss);
}
