package com.taldalor.teach.update.ant;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 数据库配置
 */
public class DBSetting {

	/**驱动程序*/
	private String driverClass;
	/**用户名*/
	private String user;
	/**密码*/
	private String password;
	
	private String jdbcUrl;

	/**
	 * @return the driverClass
	 */
	public String getDriverClass() {
		return driverClass;
	}
	
	/**
	 * 返回数据库联接
	 */
	public Connection getConnection(){
		try{
			Class.forName(this.driverClass);
			return DriverManager.getConnection(jdbcUrl, user, password);
		}
		catch(Throwable throwable){
			throw new RuntimeException(throwable);
		}
	}

	/**
	 * @param driverClass the driverClass to set
	 */
	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the jdbcUrl
	 */
	public String getJdbcUrl() {
		return jdbcUrl;
	}

	/**
	 * @param jdbcUrl the jdbcUrl to set
	 */
	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(128);
		sb.append("数据库配置信息:");
		sb.append("\r\n\tdriverClass=[").append(driverClass).append("]");
		sb.append("\r\n\tuser=[").append(user).append("]");
		sb.append("\r\n\tpassword=[").append("******").append("]");
		sb.append("\r\n\tjdbcUrl=[").append(jdbcUrl).append("]");
		return sb.toString();
	}
}
