/*
 * Persists a sequence identifier's reserved block in the database row. Before the base class hands
 * out a block, this writes startValue as value plus cache, so a reload starts after every number
 * that could be issued. Example: value 1 and cache 10 store "startValue:11;cache:10"; numbers 1 to
 * 10 are then served from memory.
 */
package com.taldalor.uuid;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class SpringJdbcSeqNumberIdentifier extends SeqNumberIdentifier {

	private JdbcTemplate jdbcTemplate;

	public SpringJdbcSeqNumberIdentifier(String identifierCode, JdbcTemplate jdbcTemplate, String tableName) {
		super(identifierCode, tableName);
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	protected void update() {
		long updateValue = value + cache;

		StringBuilder sql = new StringBuilder();
		sql.append("update ").append(tableName).append(" set IDENTIFIER_CONF=? where IDENTIFIER_CODE=?");

		final StringBuilder conf = new StringBuilder(32);
		// The format matches what SeqNumberIdentifier.init parses, with one separator character
		// after each key.
		conf.append(CONF_STARTVALUE).append(":").append(updateValue);
		conf.append(";").append(CONF_CACHE).append(":").append(cache);

		final String code = identifierCode;

		try {
			jdbcTemplate.execute(sql.toString(), new PreparedStatementCallback<Integer>() {
				@Override
				public Integer doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException {
					ps.setString(1, conf.toString());
					ps.setString(2, code);

					return ps.executeUpdate();
				}

			});
			// Set only after the write succeeds; if the write throws, cacheValue stays 0 and the
			// next generateNumber call tries the write again.
			this.cacheValue = cache;
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder("更新数字序列标识状态发生异常[IDENTIFIER_CODE=").append(identifierCode).append(", IDENTIFIER_CONF=").append(conf.toString())
					.append("]").toString(), e);
		}
	}

}
