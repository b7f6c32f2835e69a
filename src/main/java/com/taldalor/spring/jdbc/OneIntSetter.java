package com.taldalor.spring.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * Binds one int value, so the statement needs exactly one placeholder.
 */
public class OneIntSetter implements PreparedStatementSetter {

	private int value;

	private OneIntSetter() {}

	public static OneIntSetter get(int value) {
		OneIntSetter setter = new OneIntSetter();
		setter.value = value;
		return setter;
	}

	@Override
	public void setValues(PreparedStatement ps) throws SQLException {
		ps.setInt(1, value);
	}

}
