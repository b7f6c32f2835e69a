/*
 * Resolves a JNDI DataSource. The JNDI name is either given directly or read from the DS_JDNI_NAME
 * key of a properties file on the classpath. locate does the lookup and calls
 * getDsJndiNameFromFile only in the file case; any naming failure is logged and returned as null.
 */
package com.taldalor.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 简单的DataSource对象定位器，如果需要高级功能请使用IOC方式引入Spring、JBoss
 * Micro Container等框架实现。
 *
 */
public class DataSourceLocator {

	private static Logger logger = Logger.getLogger(DataSourceLocator.class);

	private static String getDsJndiNameFromFile(String configFileName) {
		String configFile = configFileName;
		// A leading slash makes getResourceAsStream resolve from the classpath root instead of
		// this class's package, so "db.properties" becomes "/db.properties".
		if (!configFile.startsWith("/")) {
			configFile = "/" + configFile;
		}
		String dsJndiName = "";
		try {
			Properties p = new Properties();
			InputStream in = DataSourceLocator.class
					.getResourceAsStream(configFile);
			try {
				p.load(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}
			dsJndiName = p.getProperty("DS_JDNI_NAME");
		} catch (IOException e) {
			logger.error("配置文件" + configFileName + "不可用，请确保该文件在classes目录下");
		}
		return dsJndiName;
	}

	public static DataSource locate(String jndiNameOrConfigFileName,
			boolean isConfigFileName) {

		String dsJndiName = "";
		DataSource result = null;
		if (result == null) {
			try {
				if (!isConfigFileName) {
					dsJndiName = jndiNameOrConfigFileName;
				} else {
					dsJndiName = getDsJndiNameFromFile(jndiNameOrConfigFileName);
				}
				// A missing key gives null and a failed file read gives empty; both are raised as
				// NamingException, so the catch below logs them and the result stays null.
				if (dsJndiName == null || dsJndiName.length() == 0) {
					throw new NamingException("DataSource JNDI名称为空");
				}
				result = (DataSource) new InitialContext()
						.lookup(dsJndiName);
				if (logger.isInfoEnabled()) {
					logger.info("DataSource JNDI config=" + dsJndiName);
				}
			} catch (NamingException e) {
				logger.error("DataSource JNDI名称" + dsJndiName
						+ "不可用，请确保在WEB服务器中设置好数据库DataSource");
			}
		}
		return result;
	}
}
