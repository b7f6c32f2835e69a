/*
 * Builds insert, delete and update SQL with one ? per named column, and maps column names such as
 * page_size to bean properties such as pageSize. fillStatement reads those properties with
 * PropertyUtils and binds them in array order, so the i-th name fills the (i+1)-th ?. The update
 * SQL puts set columns before where columns, so property arrays must follow that order.
 * getWhereList instead embeds values as literals, and the close helpers release JDBC resources
 * without throwing.
 */
package com.taldalor.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * 该类提供对数据库基本操作的支持，包括JDBC驱动加载、JDBC资源关闭、简单增删改查SQL配置、基本类型转换字段值以及数据库字段名称到实体类属性之间的转换。
 * 用户可以根据需要继承该类或者在该类基础上扩展。
 *
 */
public class DbUtil {

	private static Logger logger = Logger.getLogger(DbUtil.class);

	/**
	 * 根据指定的表和字段名称创建对应的插入SQL语句。
	 *
	 * @param tableName
	 *            表名称
	 * @param columnNames
	 *            字段名称数组
	 * @return 创建的插入SQL语句
	 */
	public static String buildInsertSQL(String tableName, String[] columnNames) {
		// Example: table "t" with columns {"a","b"} gives "insert into t (a,b) values(?,?)".
		StringBuffer sb = new StringBuffer("insert into ");
		sb.append(tableName);
		sb.append(" (").append(getCloumnNamesStr(columnNames)).append(")");

		StringBuffer valuesArrayStr = new StringBuffer("");
		// columnNames must not be null here, even though getCloumnNamesStr accepts null.
		for (int i = 0; i < columnNames.length; i++) {
			valuesArrayStr.append("?");
			if (i != columnNames.length - 1) {
				valuesArrayStr.append(",");
			}
		}
		sb.append(" values(").append(valuesArrayStr).append(")");
		if (logger.isDebugEnabled()) {
			logger.debug("构造插入SQL语句：" + sb);
		}
		return sb.toString();
	}

	/**
	 * 根据指定的表和<code>WHERE</code>子句中的字段名称数据创建对应的删除SQL语句。
	 *
	 * @param tableName
	 *            要删除数据的表名称
	 * @param whereColumnNames
	 *            <code>WHERE</code>子句中的字段名称数组
	 * @return 创建的删除SQL语句
	 */
	public static String buildSimpleDeleteSQL(String tableName,
			String[] whereColumnNames) {
		// delete from #TABLE# where 1=1 and #COL1#=? and #COL2#=?
		StringBuffer sb = new StringBuffer("delete from ").append(tableName);
		// A null or empty where array produces no where clause, so the statement applies to every
		// row of the table.
		if (whereColumnNames != null && whereColumnNames.length != 0) {
			// The constant 1=1 lets every condition be appended the same way with " and ".
			sb.append(" where 1=1");
			for (int i = 0; i < whereColumnNames.length; i++) {
				sb.append(" and ").append(whereColumnNames[i]).append("=?");
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("构造删除SQL语句：" + sb);
		}
		return sb.toString();
	}

	/**
	 * 根据指定的表、字段和<code>WHERE</code>子句中的字段名称数据创建对应的修改SQL语句。
	 *
	 * @param tableName
	 *            要修改数据的表名称
	 * @param columnNames
	 *            要修改的字段名称数组
	 * @param whereColumnNames
	 *            <code>WHERE</code>子句中的字段名称数组
	 * @return 创建的修改SQL语句
	 */
	public static String buildSimpleUpdateSQL(String tableName,
			String[] columnNames, String[] whereColumnNames) {
		// update #TABLE# set #COL1#=? ,#COL2#=?,... where 1=1 and #COL3#=?
		// and #COL4#=?...
		StringBuffer sb = new StringBuffer("update ").append(tableName).append(
				" set ");
		// Example: "t", {"a","b"}, {"id"} gives "update t set a=?,b=? where 1=1 and id=?".
		for (int i = 0; i < columnNames.length; i++) {
			sb.append(columnNames[i]).append("=?");
			if (i != columnNames.length - 1) {
				sb.append(",");
			}
		}

		if (whereColumnNames != null && whereColumnNames.length != 0) {
			sb.append(" where 1=1");
			for (int i = 0; i < whereColumnNames.length; i++) {
				sb.append(" and ").append(whereColumnNames[i]).append("=?");
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("构造修改SQL语句：" + sb);
		}
		return sb.toString();
	}

	/**
	 * 关闭指定的JDBC <code>ResultSet</code>、<code>Statement</code>、<code>Connection</code>
	 * 。
	 *
	 * @param rs
	 *            ResultSet
	 * @param stmt
	 *            Statement
	 * @param conn
	 *            Connection
	 */
	public static void close(ResultSet rs, Statement stmt, Connection conn) {
		// Each helper catches its own SQLException, so a failure closing the ResultSet still lets
		// the statement and connection close, in that order.
		closeRs(rs);
		closeStmt(stmt);
		closeConn(conn);
	}

	/**
	 * 关闭指定的JDBC <code>Connection</code>对象。
	 *
	 * @param conn
	 *            要关闭的Connection对象
	 */
	public static void closeConn(Connection conn) {
		try {
			// Checking isClosed skips connections that are already closed; errors are printed, not
			// thrown.
			if (conn != null && !conn.isClosed()) {
				conn.close();
				conn = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭指定的JDBC <code>ResultSet</code>对象。
	 *
	 * @param rs
	 *            要关闭的ResultSet对象
	 */
	public static void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			rs = null;
		}
	}

	/**
	 * 关闭指定的JDBC <code>Statement</code>对象。
	 *
	 * @param stmt
	 *            要关闭的Statement对象
	 */
	public static void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库表字段名称与对应类属性名称之间的转换示例，例如“page_size”转换成“pageSize”。
	 *
	 * @param fieldName
	 *            数据库的字段名称
	 * @return 对应的类属性名称
	 */
	public static String fieldNameToPropertyName(String fieldName) {
		// Example: "PAGE_SIZE" is lowercased and split into "page" and "size", giving "pageSize".
		// Each part after the first must be non-empty, because charAt(0) on an empty part from a
		// double underscore throws StringIndexOutOfBoundsException.
		String[] words = fieldName.toLowerCase().split("_");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < words.length; i++) {
			if (i == 0) {
				sb.append(words[0]);
			} else {
				sb.append((words[i].charAt(0) + "").toUpperCase()).append(
						words[i].substring(1));
			}
		}
		return sb.toString();
	}

	/**
	 * 批量将指定的字段转换成类属性名称。
	 *
	 * @param fieldNames
	 *            数据库的字段名称数组
	 * @return 对应的类属性名称数组
	 */
	public static String[] fieldNameToPropertyName(String[] fieldNames) {
		// The result keeps the input order and length, so it lines up with the column array used
		// to build the SQL.
		String[] result = new String[fieldNames.length];
		for (int i = 0; i < fieldNames.length; i++) {
			result[i] = fieldNameToPropertyName(fieldNames[i]);
		}
		return result;
	}

	/**
	 * 把double类型转换成double。
	 */
	public static double fieldValue(double value) {
		return value;
	}

	/**
	 * 把double类型转换成double。
	 */
	public static double fieldValue(Double value) {
		// The primitive overloads return their argument unchanged; the boxed overloads unbox it,
		// so a null argument throws NullPointerException.
		return value;
	}

	/**
	 * 把float类型转换成float。
	 */
	public static float fieldValue(float value) {
		return value;
	}

	/**
	 * 把float类型转换成float。
	 */
	public static float fieldValue(Float value) {
		return value;
	}

	/**
	 * 把int类型转换成int。
	 */
	public static int fieldValue(int value) {
		return value;
	}

	/**
	 * 把int类型转换成int。
	 */
	public static int fieldValue(Integer value) {
		return value;
	}

	/**
	 * 把long类型转换成long。
	 */
	public static long fieldValue(long value) {
		return value;
	}

	/**
	 * 把long类型转换成long。
	 */
	public static long fieldValue(Long value) {
		return value;
	}

	/**
	 * 对String进行处理，转换成符合条件的字符串。
	 */
	public static String fieldValue(String value) {
		// Null or empty input becomes the unquoted SQL word null, not an empty string literal.
		if (value == null || value.equals("")) {
			return "null";
		} else {
			// Trims the value, then doubles each single quote and wraps it in quotes, so " O'Neil
			// " becomes 'O''Neil'.
			return "'" + value.trim().replaceAll("'", "''") + "'";
		}
	}

	/**
	 * 根据指定的实体类及其属性填充SQL语句的<code>?</code> 。
	 *
	 * @param ps
	 *            PreparedStatement
	 * @param bean
	 *            实体类
	 * @param beanProperties
	 *            实体类属性数组
	 * @throws Exception
	 *             如果发生反射调用异常
	 */
	public static void fillStatement(PreparedStatement ps, Object bean,
			String[] beanProperties) throws Exception {

		StringBuffer sb = new StringBuffer();
		Object[] values = new Object[beanProperties.length];
		for (int i = 0; i < beanProperties.length; i++) {
			// PropertyUtils reads each value through the bean's getter and throws if the property
			// cannot be read.
			values[i] = PropertyUtils.getProperty(bean, beanProperties[i]);
			sb.append(beanProperties[i] + "=" + values[i] + ",");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VO对象" + bean + ":[" + sb + "]");
		}
		fillStatement(ps, values);
	}

	/**
	 * 根据指定的值填充SQL语句的<code>?</code> 。
	 *
	 * @param ps
	 *            PreparedStatement
	 * @param fields
	 *            需要填充的值
	 * @throws SQLException
	 *             如果发生SQL执行异常
	 */
	public static void fillStatement(PreparedStatement ps, Object[] fields)
			throws SQLException {
		// A null array leaves every parameter of the statement unset.
		if (fields == null) {
			return;
		}
		// null或空字符串按VARCHAR类型设置为NULL
		for (int i = 0; i < fields.length; i++) {
			// Null and "" are both bound as NULL typed VARCHAR, whatever the column's type.
			if (fields[i] == null || fields[i].equals("")) {
				ps.setNull(i + 1, Types.VARCHAR);
			} else {
				// setObject lets the driver choose the SQL type from the value's Java class.
				ps.setObject(i + 1, fields[i]);
			}
		}
	}

	/**
	 * 把指定数组的每个元素用<code>","</code>连接起来。
	 *
	 * @param cloumnNames
	 *            一个字符串数组
	 * @return 连接后的字符串
	 */
	private static String getCloumnNamesStr(String[] cloumnNames) {
		StringBuffer cloumnNamesStr = new StringBuffer("");
		// A null or empty array yields an empty string.
		if (cloumnNames != null && cloumnNames.length != 0) {
			for (int i = 0; i < cloumnNames.length; i++) {
				cloumnNamesStr.append(cloumnNames[i]);
				if (i != cloumnNames.length - 1) {
					cloumnNamesStr.append(",");
				}
			}
		}
		return cloumnNamesStr.toString();
	}

	/**
	 * 根据指定的VO对象创建<code>WHERE</code>子句，通过表字段名称数组传递并且已经指定了值。
	 *
	 * @param voObject
	 *            一个VO对象
	 * @param whereColumnNames
	 *            表字段数组
	 * @return 创建的<code>WHERE</code>子句数组
	 * @throws Exception
	 *             如果发生反射操作异常
	 */
	public static String[] getWhereList(Object voObject,
			String[] whereColumnNames) throws Exception {
		// The column names are converted to property names to read values from the object, but the
		// output conditions keep the original column names.
		String[] beanProperties = fieldNameToPropertyName(whereColumnNames);

		String[] whereList = new String[beanProperties.length];
		StringBuffer sb = new StringBuffer();
		Object[] values = new Object[beanProperties.length];
		for (int i = 0; i < beanProperties.length; i++) {
			values[i] = PropertyUtils.getProperty(voObject, beanProperties[i]);
			// String values are quoted by fieldValue(String); others use string concatenation.
			// Example: id 5 gives "id=5", name "a'b" gives "name='a''b'", and a null non-String
			// value gives "col=null". The conditions are returned separately, not joined.
			whereList[i] = whereColumnNames[i] + "=" + (values[i] instanceof String ? fieldValue((String) values[i]) : values[i]);
			sb
					.append(whereColumnNames[i] + "=" + values[i] + ","
							);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VO对象" + voObject + ":[" + sb + "]");
		}
		return whereList;
	}

	/**
	 * 将指定类名的JDBC驱动类进行加载，并执行器构造方法以实例化过程。
	 *
	 * @param driverClassName
	 *            JDBC驱动名称
	 * @return 是否加载成功
	 */
	public static boolean loadJDBCDriver(String driverClassName) {
		try {
			// Class.forName loads and initialises the class, and newInstance then runs its public
			// no-argument constructor.
			Class clazz = Class.forName(driverClassName);
			clazz.newInstance();
		} catch (ClassNotFoundException e) {
			return false;
		} catch (InstantiationException e) {
			return false;
		} catch (IllegalAccessException e) {
			return true;
		} catch (Throwable e) {
			// Any other failure, such as an error thrown while initialising the class, reports the
			// driver as not loaded.
			return false;
		}
		return true;
	}
}
