/*
 * Static store for settings loaded from client.properties; StrutsConfigLoader sets the root path
 * and replaces the Properties object at startup. Each getter looks up a fixed key and returns null
 * when that key is absent.
 */
package com.taldalor.properties;

import java.util.Properties;

public final class SystemProperties {
	/**
	 * The web root's disk path; empty until StrutsConfigLoader sets it.
	 */
	public static String SYSTEM_ROOT_FILE_PATH = "";
	/**
	 * Empty before loading, so the getters return null until setSysProperties is called.
	 */
	private static Properties sysProperties = new Properties();

	private static final String DEFAULT_LEVEL_ID = "defaultLevelId";
	private static final String DEFAULT_ADMIN_ID = "defaultAdminId";
	private static final String DEFAULT_EXAM_NODE = "defaultExamNode";
	private static final String DEFAULT_CLASS_ROOM = "defaultClassRoom";
	private static final String REMOTE_SERVER_IP = "remoteServerIp";
	private static final String REMOTE_INTERFACE_PORT = "remoteInterfacePort";
	private static final String TITLE1 = "title1";
	private static final String TITLE2 = "title2";

	public static final String LOGIN_USER_SESSION_NAME_KEY = "LOGIN_USER_SESSION_NAME";

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	public static final String PAGE_SIZE_KEY = "PAGE_SIZE";

	public static final String DB_TYPE_NAME_KEY = "DB_TYPE_NAME";

	/**
	 * 配置文件名
	 */
	public static String configFileName="client.properties";

	private static String getProperty(String key) {
		return sysProperties.getProperty(key);
	}

	public static String getDefaultLevelId() {
		return getProperty(DEFAULT_LEVEL_ID);
	}

	public static String getDefaultAdmin() {
		return getProperty(DEFAULT_ADMIN_ID);
	}

	public static String getRemoteServerIp() {
		return getProperty(REMOTE_SERVER_IP);
	}

	/**
	 * A JVM system property of the same name wins, and the file value is used as the default.
	 */
	public static String getRemoteInterfacePort() {
		// 系统属性 remoteInterfacePort（并行测试时由 Maven 传入）优先于 client.properties
		return System.getProperty(REMOTE_INTERFACE_PORT, getProperty(REMOTE_INTERFACE_PORT));
	}

	public static String getDefaultExamNode() {
		return getProperty(DEFAULT_EXAM_NODE);
	}

	public static String getDefaultClassRoom() {
		return getProperty(DEFAULT_CLASS_ROOM);
	}

	public static String getTitle1() {
		return getProperty(TITLE1);
	}

	public static String getTitle2() {
		return getProperty(TITLE2);
	}

	public static String getLoginUserSessionName() {
		return getProperty(LOGIN_USER_SESSION_NAME_KEY);
	}

	public static int getPageSize() {
		// Throws NumberFormatException when the key is missing or not numeric.
		return Integer.parseInt((getProperty(PAGE_SIZE_KEY)));
	}

	public static String getDbType() {
		return getProperty(DB_TYPE_NAME_KEY);
	}

	public static void setSysProperties(Properties sysProperties) {
		// Replaces the object itself, so later changes to the passed Properties show through the
		// getters.
		SystemProperties.sysProperties = sysProperties;
	}

	public static Properties getSysProperties() {
		// Returns the live object; changes made to it affect every getter.
		return sysProperties;
	}

	/**
	 * These return key names, not values; for example this one returns "defaultAdminId".
	 */
	public static String getDEFAULT_ADMIN_ID() {
		return DEFAULT_ADMIN_ID;
	}

	public static String getDEFAULT_LEVEL_ID() {
		return DEFAULT_LEVEL_ID;
	}

	public static String getDEFAULT_EXAM_NODE() {
		return DEFAULT_EXAM_NODE;
	}

	public static String getDEFAULT_CLASS_ROOM() {
		return DEFAULT_CLASS_ROOM;
	}

	public static String getREMOTE_SERVER_IP() {
		return REMOTE_SERVER_IP;
	}

	public static String getREMOTE_INTERFACE_PORT() {
		return REMOTE_INTERFACE_PORT;
	}

}
