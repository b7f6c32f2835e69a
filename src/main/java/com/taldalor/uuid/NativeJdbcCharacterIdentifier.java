/*
 * Character identifier generator that keeps its state in the identifier table through JDBC. update
 * produces cache identifiers by stepping the positions with carry, then writes the per-position
 * indexes back as IDENTIFIER_CONF, so a later init resumes after this batch. setDefaultCharacter
 * writes "default:" plus DEFAULT_CHARACTER to IDENTIFIER_CHARACTER.
 */
package com.taldalor.uuid;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.sql.DataSource;

public class NativeJdbcCharacterIdentifier extends CharacterIdentifier implements
		Identifier {
	
	private DataSource dataSource;

	public NativeJdbcCharacterIdentifier(String identifierCode,
			DataSource dataSource, String tableName) {
		super(identifierCode, tableName);
		this.dataSource = dataSource;
	}

	@Override
	protected void setDefaultCharacter() {
		String sql = new StringBuilder("update ").append(tableName).append(" set IDENTIFIER_CHARACTER=? where IDENTIFIER_CODE=?").toString();
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = dataSource.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, CHAR_DEFAULT + ":" +DEFAULT_CHARACTER);
			ps.setString(2, identifierCode);
			ps.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(
					"更新字符类型标识初始值发生异常[IDENTIFIER_CODE=" + identifierCode + "]", e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {}
			}
		}
	}

	protected void update() {
		// 连续生成标识，从最低位开始进位
		for (int i=0;i<cache;i++) {
			StringBuilder sb = new StringBuilder(32);
			// Positions are visited from rightmost to leftmost and appended in that order, so
			// position 1's character comes first in the string.
			int j = bitChars.length - 1;
			// Only the rightmost position advances unconditionally, and once a position does not
			// carry, every position further left just appends its current character.
			boolean increaseable = true;
			do {
				increaseable = bitChars[j].next(sb, increaseable);
			} while (--j >= 0);
			cacheString.add(sb.toString());
		}
		// 更新序列
		StringBuilder sb = new StringBuilder(64);
		// The text uses the format init parses, so size 3, cache 10 and indexes 0,2,1 give
		// "size:3;cache:10;seq:0,2,1". The saved indexes already point past the batch just
		// produced.
		sb.append(CONF_SIZE).append(":").append(size);
		sb.append(";").append(CONF_CACHE).append(":").append(cache);
		sb.append(";").append(CONF_SEQ).append(":");
		for (int i=0;i<bitChars.length;i++) {
			sb.append(bitChars[i].index).append(",");
		}
		// Removes the trailing comma left by the loop.
		sb.deleteCharAt(sb.length() - 1);
		String sql = new StringBuilder("update ").append(tableName).append(" set IDENTIFIER_CONF=? where IDENTIFIER_CODE=?").toString();
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = dataSource.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, sb.toString());
			ps.setString(2, identifierCode);
			ps.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(
					"更新字符类型标识状态发生异常[IDENTIFIER_CODE=" + identifierCode + ", IDENTIFIER_CONF=" + sb.toString() + "]", e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {}
			}
		}
	}
	
}
