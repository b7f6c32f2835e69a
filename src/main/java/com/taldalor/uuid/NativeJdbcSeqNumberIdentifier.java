/*
 * Number generator that reserves blocks of identifiers by writing the row's IDENTIFIER_CONF
 * through JDBC. update stores the end of the next block as startValue, together with cache, and
 * then resets cacheValue so another cache values can be handed out.
 */
package com.taldalor.uuid;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.sql.DataSource;

/**
 * jdbc方式实现持久化<br/>
 * 配置格式为：<br/>
 * startValue:3333;cache:10
 * 
 */
public class NativeJdbcSeqNumberIdentifier extends SeqNumberIdentifier {

	private DataSource dataSource;
	
	/**
	 * 初始化标识生成器
	 * @param identifierCode
	 *        标识生成器代码
	 * @param dataSource
	 *        数据源
	 * @param tableName
	 *        标识配置表名
	 */
	public NativeJdbcSeqNumberIdentifier(String identifierCode,
			DataSource dataSource, String tableName) {
		super(identifierCode, tableName);
		this.dataSource = dataSource;
	}
	
	@Override
	protected void update() {
		// For example, value 3333 and cache 10 store "startValue:3343;cache:10".
		long updateValue = this.value + cache;
		// 更新序列
		String sql = new StringBuilder("update ").append(tableName).append(" set IDENTIFIER_CONF=? where IDENTIFIER_CODE=?").toString();
		Connection conn = null;
		PreparedStatement ps = null;
		StringBuilder conf = new StringBuilder(32);
		conf.append("startValue").append(":").append(updateValue);
		conf.append(";").append("cache").append(":").append(cache);
		try {
			conn = dataSource.getConnection();
			ps = conn.prepareStatement(sql);
			ps.setString(1, conf.toString());
			ps.setString(2, identifierCode);
			// cacheValue is reset only after the row update succeeds; on failure the exception
			// propagates and cacheValue keeps its old value.
			ps.executeUpdate();
			// 每次生成时需要重设缓存个数
			cacheValue = cache;
		} catch (Exception e) {
			throw new RuntimeException(
					"更新数字序列标识状态发生异常[IDENTIFIER_CODE=" + identifierCode + ", IDENTIFIER_CONF=" + conf.toString() + "]", e);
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
