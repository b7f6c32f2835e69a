/*
 * Binds one String to the first placeholder of a statement.
 */
package com.taldalor.spring.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * Binds one String value, so the statement needs exactly one placeholder.
 */
public class OneStringSetter implements PreparedStatementSetter {

	private String value;

	private OneStringSetter() {}

	/**
	 * A new instance on each call, because each setter holds its own value, unlike the shared
	 * stateless extractors.
	 */
	public static OneStringSetter get(String value) {
		OneStringSetter setter = new OneStringSetter();
		setter.value = value;
		return setter;
	}

	@Override
	public void setValues(PreparedStatement ps) throws SQLException {
		ps.setString(1, value);
	}

}
