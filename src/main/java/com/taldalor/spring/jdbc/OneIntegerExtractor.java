package com.taldalor.spring.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Reads the first column of the first row as an int, e.g. a count; 0 when there is no row or the
 * value is NULL.
 */
public class OneIntegerExtractor implements ResultSetExtractor<Integer> {

	private static final OneIntegerExtractor INSTANCE = new OneIntegerExtractor();

	private OneIntegerExtractor() {}

	public static OneIntegerExtractor get() {
		return INSTANCE;
	}

	@Override
	public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
		if (rs.next()) {
			return Integer.valueOf(rs.getInt(1));
		}
		return Integer.valueOf(0);
	}

}
