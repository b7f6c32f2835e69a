/*
 * Loads every enabled identifier definition from a configurable table in init and keeps one
 * generator per code. Type SeqNumberIdentifier.IDENTIFIER_TYPE rows become JDBC number generators,
 * type 1 rows become JDBC character generators, and rows of any other type are skipped.
 * setDataSource and setTableName must be called before init, and init before any gen call.
 */
package com.taldalor.uuid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC形式实现标识生成器实现<br/>
 * 自动初始化所有启用的标识生成器
 * 
 */
public class JDBCIdentifierFacade implements IdentifierFacade {

	private static final Logger logger = LoggerFactory.getLogger("com.taldalor");
	/**
	 * Only rows whose IDENTIFIER_STATE equals this value are loaded.
	 */
	private static final short IDENTIFIER_STATE_ENABLE= 0;

	private DataSource dataSource;
	private String tableName;
	/**
	 * Keyed by IDENTIFIER_CODE, so a code that appears twice in the table keeps the generator from
	 * the later row.
	 */
	private HashMap<String, Identifier> identifier = new HashMap<String, Identifier>();
	private HashMap<String, NumberIdentifier> numberIdentifier = new HashMap<String, NumberIdentifier>();
	
	/**
	 * 设置数据源
	 * @param dataSource
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * 设置表名
	 * @param tableName
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		if (logger.isDebugEnabled()) {
			logger.debug("开始标识符生成操作类初始化...");
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("select IDENTIFIER_CODE,IDENTIFIER_TYPE,IDENTIFIER_CONF,IDENTIFIER_CHARACTER from ");
		// The table name is concatenated into the SQL text, while the state is bound as a
		// parameter.
		sb.append(tableName);
		sb.append(" where IDENTIFIER_STATE=?");
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = dataSource.getConnection();
			ps = conn.prepareStatement(sb.toString());
			ps.setShort(1, IDENTIFIER_STATE_ENABLE);
			rs = ps.executeQuery();
			// Counts every enabled row, including rows of unknown type, and is used only for the
			// log message.
			int size = 0;
			while (rs.next()) {
				size++;
				String identifierCode = rs.getString(1);
				short identifierType = rs.getShort(2);
				// 数字标识
				if (identifierType == SeqNumberIdentifier.IDENTIFIER_TYPE) {
					SeqNumberIdentifier identifier = new NativeJdbcSeqNumberIdentifier(identifierCode, dataSource, tableName);
					identifier.init(rs.getString(3));
					numberIdentifier.put(identifierCode, identifier);
				} else if (identifierType == CharacterIdentifier.IDENTIFIER_TYPE) {
					CharacterIdentifier identifier = new NativeJdbcCharacterIdentifier(identifierCode, dataSource, tableName);
					// A row without characters makes init call setDefaultCharacter, which opens
					// its own connection to update this row while this result set is still open.
					identifier.init(rs.getString(3), rs.getString(4));
					this.identifier.put(identifierCode, identifier);
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("完成标识符生成操作类初始化" + size);
			}
		} catch (Exception e) {
			throw new RuntimeException("标识符生成操作类初始化发生异常", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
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

	@Override
	public String genStringIdentifier(String identifierCode) {
		Identifier identifier = this.identifier.get(identifierCode);
		if (identifier == null) {
			// Number generators also implement Identifier, so a numeric code can be asked for a
			// string and returns its generate result.
			identifier = numberIdentifier.get(identifierCode);
			if (identifier == null) {
				throw new RuntimeException("未知的标识符生成代码:" + identifierCode);
			}
		}
		return identifier.generate();
	}

	@Override
	public Number genNumberIdentifier(String identifierCode) {
		NumberIdentifier identifier = numberIdentifier.get(identifierCode);
		if (identifier == null) {
			throw new RuntimeException("未知的标识符生成代码:" + identifierCode);
		}
		return identifier.generateNumber();
	}

}
