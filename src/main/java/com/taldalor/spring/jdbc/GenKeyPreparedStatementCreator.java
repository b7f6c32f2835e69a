/*
 * Builds a PreparedStatementCreator for one SQL string that asks the driver to return generated
 * keys. It also implements SqlProvider, so Spring can report the SQL when the statement fails.
 */
package com.taldalor.spring.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.SqlProvider;

/**
 * Prepares the SQL with RETURN_GENERATED_KEYS, so the callback can read the generated keys
 * through getGeneratedKeys().
 */
public class GenKeyPreparedStatementCreator implements PreparedStatementCreator, SqlProvider {

	private String sql;

	private GenKeyPreparedStatementCreator() {}

	/**
	 * The only way to build an instance; the SQL is not checked here, so a null only fails later
	 * in prepareStatement.
	 */
	public static GenKeyPreparedStatementCreator get(String sql) {
		GenKeyPreparedStatementCreator creator = new GenKeyPreparedStatementCreator();
		creator.sql = sql;
		return creator;
	}

	@Override
	public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
		return con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
	}

	@Override
	public String getSql() {
		return sql;
	}

}
