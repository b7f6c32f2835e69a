/*
 * Binds an int to the first placeholder and a long to the second placeholder of a prepared
 * statement.
 */
package com.taldalor.teach.exam.dao.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementSetter;

public class IntLongSetter implements PreparedStatementSetter {

	private int intVal;
	private long longVal;
	
	/**
	 * The private constructor forces creation through get, which always fills both values.
	 */
	private IntLongSetter() {}
	
	public static IntLongSetter get(int intVal, long longVal) {
		IntLongSetter setter = new IntLongSetter();
		setter.intVal = intVal;
		setter.longVal = longVal;
		return setter;
	}
	@Override
	public void setValues(PreparedStatement ps) throws SQLException {
		ps.setInt(1, intVal);
		ps.setLong(2, longVal);
	}

}
