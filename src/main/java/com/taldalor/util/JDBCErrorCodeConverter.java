/*
 * Converts a database error code into either a message-resource key or a ready Chinese message,
 * for SQL Server or Oracle. The two public converters pick a vendor from the exact dbType string
 * and pass the code to a private chain of equals checks for that vendor. Any code a chain does not
 * list falls back to the general key or message. getOracleErrorCode pulls the "ORA-" code out of
 * raw exception text so it can be passed to the Oracle path. The key and message chains for a
 * vendor list the same codes, so one code gives a matching key and message.
 */
package com.taldalor.util;

/**
 * 此类用于转换JDBC错误提示代码
 */
public class JDBCErrorCodeConverter {

    /**
     * 非SQL异常错误编码
     */
    public static final String NOT_SQL_ERROR_CODE = "2147483647";

    /**
     * 违反唯一约束异常错误信息
     */
    private static final String DUPLICATE_RECORD_ERROR_MSG = "数据库中已存在相同主键记录，不能插入重复记录。";

    /**
     * 违反唯一约束异常错误信息KEY
     */
    private static final String DUPLICATE_RECORD_ERROR_MSG_KEY = "errors.db.duplicate";

    /**
     * 字段长度超长异常错误信息
     */
    private static final String FIELDLENGHT_OVER_ERROR_MSG = "录入数据的长度超过数据库字段允许的长度，请检查所录入的数据。";

    /**
     * 字段长度超长异常错误信息KEY
     */
    private static final String FIELDLENGHT_OVER_ERROR_MSG_KEY = "errors.db.fieldlenght.over";

    /**
     * 常见异常错误信息
     */
    private static final String GENERAL_ERROR_MSG = "发生数据库访问异常，请与系统管理员联系。";

    /**
     * 常见异常错误信息KEY
     */
    private static final String GENERAL_ERROR_MSG_KEY = "errors.db.general";

    /**
     * 违反非空约束异常错误信息
     */
    private static final String NOT_NULL_ERROR_MSG = "数据库记录不能插入空值，请检查所录入的数据。";

    /**
     * 违反非空约束异常错误信息KEY
     */
    private static final String NOT_NULL_ERROR_MSG_KEY = "errors.db.not.null";

    /**
     * 非SQL异常错误信息
     */
    private static final String NOT_SQL_ERROR_MSG = "发生系统异常，请与系统管理员联系。";

    /**
     * 非SQL异常错误信息KEY
     */
    private static final String NOT_SQL_ERROR_MSG_KEY = "errors.general";

    /**
     * 违反外键约束异常错误信息
     */
    private static final String REFRENCE_ERROR_MSG = "数据库记录已被其它表引用，不能删除。";

    /**
     * 违反外键约束异常错误信息KEY
     */
    private static final String REFRENCE_ERROR_MSG_KEY = "errors.db.refrence";

    /**
     * 将JDBC错误代码转换为错误信息KEY
     * @param errorCode JDBC错误代码
     * @param dbType 数据库类型
     * @return 错误信息KEY
     */
    public static String convertJDBCErrorCodeToKey(final String errorCode, final String dbType) {
        // dbType is compared exactly and case-sensitively, so "oracle" or "SQLSERVER" reach the
        // throw below; a null dbType throws NullPointerException from equals.
        String key = "";
        if (dbType.equals("SQLServer")) {
            key = convertSqlServerErrorCodeToKey(errorCode);
        } else if (dbType.equals("Oracle")) {
            key = convertOracleErrorCodeToKey(errorCode);
        } else {
            // An unsupported type throws instead of falling back to the general key, so callers
            // must pass exactly "SQLServer" or "Oracle".
            throw new IllegalArgumentException("参数错误，不支持的数据库类型：" + dbType);
        }
        return key;
    }

    /**
     * 将JDBC错误代码转换为错误信息
     * @param errorCode JDBC错误代码
     * @param dbType 数据库类型
     * @return 错误信息
     */
    public static String convertJDBCErrorCodeToMsg(final String errorCode, final String dbType) {
        // Dispatches in the same way as convertJDBCErrorCodeToKey; a vendor added there must be
        // added here too, or key and message go out of step.
        String errorMsg = "";
        if (dbType.equals("SQLServer")) {
            errorMsg = convertSqlServerErrorCodeToMsg(errorCode);
        } else if (dbType.equals("Oracle")) {
            errorMsg = convertOracleErrorCodeToMsg(errorCode);
        } else {
            throw new IllegalArgumentException("参数错误，不支持的数据库类型：" + dbType);
        }
        return errorMsg;
    }

    /**
     * 将Oracle错误代码转换为错误信息KEY
     * @param errorCode JDBC错误代码
     * @return 错误信息KEY
     */
    private static String convertOracleErrorCodeToKey(final String errorCode) {
        String key = "";
        // Codes are matched as whole strings, including the "ORA-" prefix and leading zeros, so
        // "ORA-1" does not match "ORA-00001" and gets the general key; a null errorCode throws
        // NullPointerException.
        if (errorCode.equals("ORA-00001")) {
            key = DUPLICATE_RECORD_ERROR_MSG_KEY;
        } else if (errorCode.equals("ORA-01400")) {
            key = NOT_NULL_ERROR_MSG_KEY;
        } else if (errorCode.equals("ORA-02292")) {
            key = REFRENCE_ERROR_MSG_KEY;
        } else if (errorCode.equals("ORA-01401")) {
            key = FIELDLENGHT_OVER_ERROR_MSG_KEY;
        } else {
            // This also covers the empty string from getOracleErrorCode, and NOT_SQL_ERROR_CODE,
            // which only the SQL Server chains test for.
            key = GENERAL_ERROR_MSG_KEY;
        }
        return key;
    }

    /**
     * 将Oracle错误代码转换为错误信息
     * @param errorCode JDBC错误代码
     * @return 错误信息
     */
    private static String convertOracleErrorCodeToMsg(final String errorCode) {
        String errorMsg = "";
        // The branches follow the same order and codes as convertOracleErrorCodeToKey, so
        // "ORA-01400" gives NOT_NULL_ERROR_MSG here and NOT_NULL_ERROR_MSG_KEY there.
        if (errorCode.equals("ORA-00001")) {
            errorMsg = DUPLICATE_RECORD_ERROR_MSG;
        } else if (errorCode.equals("ORA-01400")) {
            errorMsg = NOT_NULL_ERROR_MSG;
        } else if (errorCode.equals("ORA-02292")) {
            errorMsg = REFRENCE_ERROR_MSG;
        } else if (errorCode.equals("ORA-01401")) {
            errorMsg = FIELDLENGHT_OVER_ERROR_MSG;
        } else {
            errorMsg = GENERAL_ERROR_MSG;
        }
        return errorMsg;
    }

    /**
     * 将SqlServer错误代码转换为错误信息KEY
     * @param errorCode 错误代码
     * @return 错误信息KEY
     */
    private static String convertSqlServerErrorCodeToKey(final String errorCode) {
        String key = "";
        // SQL Server codes are bare numbers with no prefix, for example "515" maps to the not-null
        // key.
        if (errorCode.equals("515")) {
            key = NOT_NULL_ERROR_MSG_KEY;
        } else if (errorCode.equals("547")) {
            key = REFRENCE_ERROR_MSG_KEY;
        } else if (errorCode.equals("2627")) {
            key = DUPLICATE_RECORD_ERROR_MSG_KEY;
        } else if (errorCode.equals(NOT_SQL_ERROR_CODE)) {
            key = NOT_SQL_ERROR_MSG_KEY;
        } else {
            key = GENERAL_ERROR_MSG_KEY;
        }
        return key;
    }

    /**
     * 将SqlServer错误代码转换为错误信息
     * @param errorCode 错误代码
     * @return 错误信息
     */
    private static String convertSqlServerErrorCodeToMsg(final String errorCode) {
        String errorMsg = "";
        if (errorCode.equals("515")) {
            errorMsg = NOT_NULL_ERROR_MSG;
        } else if (errorCode.equals("547")) {
            errorMsg = REFRENCE_ERROR_MSG;
        } else if (errorCode.equals("2627")) {
            errorMsg = DUPLICATE_RECORD_ERROR_MSG;
        } else if (errorCode.equals(NOT_SQL_ERROR_CODE)) {
            errorMsg = NOT_SQL_ERROR_MSG;
        } else {
            errorMsg = GENERAL_ERROR_MSG;
        }
        return errorMsg;
    }

    /**
     * 获取Oracle错误代码
     * @param origErrorMsg 原始错误信息
     * @return JDBC错误代码
     */
    public static String getOracleErrorCode(final String origErrorMsg) {
        // Takes the first "ORA-" occurrence; for "java.sql.SQLException: ORA-00001: text",
        // beginIndex points at the "O" and the result is "ORA-00001".
        int beginIndex = origErrorMsg.indexOf("ORA-");
        if (beginIndex == -1) {
            // With no "ORA-" in the text, the empty result maps to the general key and message in
            // both Oracle converters.
            return "";
        }
        // The search for ":" starts at beginIndex, so the colon after the exception class name is
        // skipped. If no colon follows, endIndex is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int endIndex = origErrorMsg.indexOf(":", beginIndex);
        return origErrorMsg.substring(beginIndex, endIndex);
    }
}
