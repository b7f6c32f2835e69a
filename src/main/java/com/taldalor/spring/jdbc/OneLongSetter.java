package com.taldalor.spring.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

/**
 * Binds one long value, so the statement needs exactly one placeholder.
 */
public class OneLongSetter implements PreparedStatementSetter {

	private long value;

	private OneLongSetter() {}

	public static OneLongSetter get(long value) {
		OneLongSetter setter = new OneLongSetter();
		setter.value = value;
		return setter;
	}

	@Override
	public void setValues(PreparedStatement ps) throws SQLException {
		ps.setLong(1, value);
	}

}
