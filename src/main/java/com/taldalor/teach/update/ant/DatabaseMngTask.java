/*
 * Ant task that runs the nested execute steps, then an optional custom DBExecuteable class, on one
 * connection from the shared LbsDBSetting. It first points that setting at a local MySQL server on
 * the port read from mysql50/my.ini, so later tasks using the reference see the new URL. Progress
 * totalling persentSize goes to the AntNotice reference if present.
 */
package com.taldalor.teach.update.ant;

import com.taldalor.exam.ExamRuntime;
import com.taldalor.ini.IniFile;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * 数据库更新管理器
 */
public class DatabaseMngTask extends Task {
	
	private int persentSize;
	private boolean debug = false;
	private String customUpdateClass;
	
	private Vector<DBExecute> executes = new Vector<DBExecute>();
	private Connection conn;
	
	/**
	 * @param debug the debug to set
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * @param customUpdateClass the customUpdateClass to set
	 */
	public void setCustomUpdateClass(String customUpdateClass) {
		this.customUpdateClass = customUpdateClass;
	}

	/**
	 * @param persentSize the persentSize to set
	 */
	public void setPersentSize(int persentSize) {
		this.persentSize = persentSize;
	}

	@Override
	public void execute() throws BuildException {
		//数据库地址
		File examHome = ExamRuntime.getExamHome();
		File myIniFile = new File(examHome, "mysql50/my.ini");
		IniFile iniFile = IniFile.get();
		iniFile.read(myIniFile);
		String port = iniFile.getValue("mysqld", "port").trim();
		
		DBSetting dbSetting = (DBSetting)getProject().getReference("LbsDBSetting");
		if(dbSetting == null) throw new BuildException("未进行数据库配置");
		dbSetting.setJdbcUrl("jdbc:mysql://127.0.0.1:" + port + "/nopaperexam?autoReconnect=true");
		try{
			// Debug mode only prints the settings and the declared steps; it opens no connection
			// and executes nothing.
			if(debug){
				System.out.println(dbSetting);
				System.out.println("数据更新操作如下：");
				for(int i = 0 ;i < executes.size();i ++){
					System.out.println(executes.get(i));
				}
			}
			else{
				AntNotice notice = (AntNotice)getProject().getReference("AntNotice");
				if(notice != null) notice.setMessage("正在更新系统数据库");
				this.conn = dbSetting.getConnection();
				int size = executes.size();
				if(size > 0){
					// Progress is split by integer division and the remainder is added at the end.
					// For example, persentSize 50 over 3 steps gives 16 per step, then 50 - 48 =
					// 2; with no steps, all 50 is added at the end.
					int persent = persentSize / size;
					for(int i = 0 ;i < size; i ++){
						executes.get(i).doDbExecute(conn, notice, getProject());
						if(null != notice && persent > 0){
							notice.addPersent(persent);
						}
					}
					executes.clear();
				}
				//自定义更新
				if(null != customUpdateClass){
					// The custom class needs an accessible no-argument constructor; it runs after
					// the listed steps on the same connection.
					DBExecuteable dbExecuteable = (DBExecuteable) (Class.forName(customUpdateClass)).newInstance();
					dbExecuteable.doDbExecute(conn, notice, getProject());
				}
				if(null != notice){
					notice.addPersent(persentSize - (size > 0 ? (persentSize / size) * size : 0));
				}
			}
		}
		catch(Throwable throwable){
			throw new BuildException("数据库更新操作失败" , throwable);
		}
		finally{
			if(conn != null)try{
				conn.close();
			}
			catch(Exception ex){
			}
		}
	}
	
	/**
	 * Ant calls this for each nested execute element, so steps run in declaration order.
	 */
	public DBExecute createExecute() {
		DBExecute execute = new DBExecute();
		executes.add(execute);
		return execute;
	}
}
