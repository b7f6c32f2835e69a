/*
 * Loads every row of the identifier table whose state is enabled, builds a sequence or character
 * generator for each row according to its type column, and keeps them in two maps keyed by
 * identifier code. The table name and data source must be set, and init must run before any gen
 * call, because both gen methods only read these maps. String lookups try character generators
 * first and then fall back to number generators. Number lookups only see the sequence generators.
 */
package com.taldalor.uuid;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class SpringJDBCIdentifierFacade extends JdbcDaoSupport implements IdentifierFacade {

	private static final Logger logger = LoggerFactory.getLogger("com.taldalor");
	private static final short IDENTIFIER_STATE_ENABLE = 0; // 状态有效

	private String tableName; // 标识符数据表

	/**
	 * Holds character generators only; sequence generators go in numberIdentifier.
	 */
	private HashMap<String, Identifier> identifier = new HashMap<String, Identifier>();
	private HashMap<String, NumberIdentifier> numberIdentifier = new HashMap<String, NumberIdentifier>();

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void init() {
		logger.debug("开始标识符生成操作类初始化...");

		StringBuilder sb = new StringBuilder();
		sb.append("select IDENTIFIER_CODE,IDENTIFIER_TYPE,IDENTIFIER_CONF,IDENTIFIER_CHARACTER from ").append(tableName);
		sb.append(" where IDENTIFIER_STATE=?");

		try {
			// The extractor below returns the row count, and that count is only used for the debug
			// log.
			int size = (Integer) getJdbcTemplate().query(sb.toString(), new PreparedStatementSetter() {

				@Override
				public void setValues(PreparedStatement ps) throws SQLException {
					ps.setShort(1, IDENTIFIER_STATE_ENABLE);

				}
			}, new ResultSetExtractor<Integer>() {

				@Override
				public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
					int size = 0;
					while (rs.next()) {
						// Rows of an unknown type are still counted but not stored, so lookups for
						// their codes fail later.
						size++;
						String identifierCode = rs.getString(1);
						short identifierType = rs.getShort(2);

						if (identifierType == SeqNumberIdentifier.IDENTIFIER_TYPE) {
							SeqNumberIdentifier identifier = new SpringJdbcSeqNumberIdentifier(identifierCode, getJdbcTemplate(), tableName);
							// Column 3 is the stored configuration string. A null or blank value
							// keeps the defaults of start 1 and block 10.
							identifier.init(rs.getString(3));
							// A repeated code in the table replaces the generator built earlier
							// for that code.
							numberIdentifier.put(identifierCode, identifier);
						} else if (identifierType == CharacterIdentifier.IDENTIFIER_TYPE) {
							CharacterIdentifier identify = new SpringJdbcCharacterIdentifier(identifierCode, getJdbcTemplate(), tableName);
							identify.init(rs.getString(3), rs.getString(4));
							identifier.put(identifierCode, identify);
						}
					}
					return size;
				}
			});
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("完成标识符生成操作类初始化").append(size).toString());
			}
		} catch (Exception e) {
			// Any SQL or parsing failure aborts init as an unchecked exception.
			throw new RuntimeException("标识符生成操作类初始化发生异常", e);
		}
	}

	@Override
	public String genStringIdentifier(String identifierCode) {
		// Character generators take precedence; numeric codes are reached through the fallback and
		// returned as their decimal text.
		Identifier identifier = this.identifier.get(identifierCode);
		if (identifier == null) {
			identifier = numberIdentifier.get(identifierCode);
			if (identifier == null) {
				throw new RuntimeException(new StringBuilder("未知的标识符生成代码:").append(identifierCode).toString());
			}
		}
		return identifier.generate();
	}

	@Override
	public Number genNumberIdentifier(String identifierCode) {
		// Character codes are not accepted here even if they are loaded.
		NumberIdentifier identifier = numberIdentifier.get(identifierCode);
		if (identifier == null) {
			throw new RuntimeException(new StringBuilder("未知的标识符生成代码:").append(identifierCode).toString());
		}
		return identifier.generateNumber();
	}
}
