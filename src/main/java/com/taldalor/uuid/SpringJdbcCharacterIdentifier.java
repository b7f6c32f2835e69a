/*
 * Backs a character identifier with a database row through JdbcTemplate. update produces cache new
 * strings into the inherited cacheString list by walking the inherited bitChars slots from last to
 * first. It then writes size, cache and each slot's current index back to the row's
 * IDENTIFIER_CONF, so that a later load continues from those positions. setDefaultCharacter writes
 * a fixed character string into the row's IDENTIFIER_CHARACTER column.
 */
package com.taldalor.uuid;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class SpringJdbcCharacterIdentifier extends CharacterIdentifier implements Identifier {

	private JdbcTemplate jdbcTemplate;

	public SpringJdbcCharacterIdentifier(String identifierCode, JdbcTemplate jdbcTemplate, String tableName) {
		super(identifierCode, tableName);
		this.jdbcTemplate = jdbcTemplate;
	}

	protected void setDefaultCharacter() {
		StringBuilder sql = new StringBuilder();
		sql.append("update ").append(tableName).append(" set IDENTIFIER_CHARACTER=? where IDENTIFIER_CODE=?");
		try {
			final String code = identifierCode;
			jdbcTemplate.execute(sql.toString(), new PreparedStatementCallback<Integer>() {
				@Override
				public Integer doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException {
					// This fixed string is stored as is; its content is not interpreted here.
					ps.setString(1, "default:9X1I2e3Q4I5J6I70n8");
					ps.setString(2, code);

					return ps.executeUpdate();
				}

			});
		} catch (Exception e) {
			// The update count is ignored, so a code with no matching row does not raise an error.
			throw new RuntimeException(new StringBuilder("更新字符类型标识初始值发生异常[IDENTIFIER_CODE=").append(identifierCode).append("]").toString(), e);
		}
	}

	protected void update() {
		StringBuilder sb = new StringBuilder(32);
		for (int i = 0; i < cache; i++) {
			// The builder is reused for each generated string, so it is cleared before every
			// round.
			sb.setLength(0);
			boolean increaseable = true;
			// Each slot's returned flag is passed to the slot on its left, starting with true at
			// the last slot.
			for (int j = bitChars.length - 1; j >= 0; j--) {
				increaseable = bitChars[j].next(sb, increaseable);
			}
			cacheString.add(sb.toString());
		}

		sb = new StringBuilder(64);
		// Example with size 6, cache 10 and three slots at indexes 2, 0, 5:
		// "size:6;cache:10;seq:2,0,5".
		sb.append("size").append(":").append(size);
		sb.append(";").append("cache").append(":").append(cache);
		sb.append(";").append("seq").append(":");
		for (int i = 0; i < bitChars.length; i++) {
			sb.append(bitChars[i].index).append(",");
		}
		// Drops the comma left after the last index.
		sb.deleteCharAt(sb.length() - 1);

		StringBuilder sql = new StringBuilder();
		sql.append("update ").append(tableName).append(" set IDENTIFIER_CONF=? where IDENTIFIER_CODE=?");
		try {
			final String conf = sb.toString();
			final String code = identifierCode;
			jdbcTemplate.execute(sql.toString(), new PreparedStatementCallback<Integer>() {
				@Override
				public Integer doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException {
					ps.setString(1, conf);
					ps.setString(2, code);
					return ps.executeUpdate();
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder("更新字符类型标识状态发生异常[IDENTIFIER_CODE=").append(identifierCode).append(", IDENTIFIER_CONF=").append(sb.toString())
					.append("]").toString(), e);
		}
	}
}
