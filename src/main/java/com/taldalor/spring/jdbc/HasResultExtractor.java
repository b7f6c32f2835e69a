/*
 * Stateless, so one shared instance serves every query.
 */
package com.taldalor.spring.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * True when the query returns at least one row.
 */
public class HasResultExtractor implements ResultSetExtractor<Boolean> {

	private static final HasResultExtractor INSTANCE = new HasResultExtractor();

	private HasResultExtractor() {}

	public static HasResultExtractor get() {
		return INSTANCE;
	}

	@Override
	public Boolean extractData(ResultSet rs) throws SQLException, DataAccessException {
		// Reads only the first row: one row or many give TRUE, and an empty result gives FALSE.
		return Boolean.valueOf(rs.next());
	}

}
