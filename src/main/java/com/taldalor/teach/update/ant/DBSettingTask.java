package com.taldalor.teach.update.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * 数据库配置
 */
public class DBSettingTask extends Task {

	private DBSetting setting = new DBSetting();
	/**
	 * @param driverClass the driverClass to set
	 */
	public void setDriverClass(String driverClass) {
		setting.setDriverClass(driverClass);
	}

	public void setUser(String user){
		setting.setUser(user);
	}
	
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		setting.setPassword(password);
	}

	/**
	 * @param jdbcUrl the jdbcUrl to set
	 */
	public void setJdbcUrl(String jdbcUrl) {
		setting.setJdbcUrl(jdbcUrl);
	}

	@Override
	public void execute() throws BuildException {
		try{
			getProject().addReference("LbsDBSetting", setting);
		}
		catch(Throwable throwable){
			throw new BuildException(throwable);
		}
	}
}
