/*
 * Ant task that records the version held in srcVerFile: it decodes the file text with
 * CommonSecretor, inserts a row into tbl_version over the LbsDBSetting connection, and copies
 * srcVerFile byte for byte to destVerFile. It then publishes the version text as the
 * LbsUpdateVersion property.
 */
package com.taldalor.teach.update.ant;

import com.taldalor.secret.CommonSecretor;
import com.taldalor.teach.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AppVersionUpdateTask extends Task {
	
	private File srcVerFile;
	private File destVerFile;

	/**
	 * @param srcVerFile the srcVerFile to set
	 */
	public void setSrcVerFile(File srcVerFile) {
		this.srcVerFile = srcVerFile;
	}

	/**
	 * @param destVerFile the destVerFile to set
	 */
	public void setDestVerFile(File destVerFile) {
		this.destVerFile = destVerFile;
	}

	@Override
	public void execute() throws BuildException {
		DBSetting dbSetting = (DBSetting)getProject().getReference("LbsDBSetting");
		if(dbSetting == null) throw new BuildException("未进行数据库配置");
		InputStream is = null;
		OutputStream os = null;
		Connection con = null;
		PreparedStatement stmt = null;
		try{
			String appText = CommonSecretor.xorFileText(srcVerFile);
			Version version = new Version();
			version.load(appText);
			// The operator comes from the LbsUerName project property, so it is null when that
			// property is unset.
			String userName = getProject().getProperty("LbsUerName");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			con = dbSetting.getConnection();
			stmt = con.prepareStatement("INSERT INTO tbl_version (operator,versionDate,versionName) VALUES (?,?,?)");
			stmt.setString(1, userName);
			stmt.setString(2, format.format(new Date()));
			stmt.setString(3, version.getText());
			// The insert runs before the file copy and is not undone here if the copy then fails.
			stmt.execute();
			
			is= new FileInputStream(srcVerFile);
			os = new FileOutputStream(destVerFile);
			byte[] fileData = new byte[is.available()];
			is.read(fileData);
			os.write(fileData);
			// Streams are nulled after closing so the finally block does not close them a second
			// time.
			os.close();os = null;
			is.close();is = null;
			getProject().setProperty("LbsUpdateVersion", version.getText());
		}
		catch(Throwable throwable){
			throw new BuildException(throwable);
		}
		finally{
			if(is != null)try{is.close();}catch(Exception ex){}
			if(os != null)try{os.close();}catch(Exception ex){}
			if(stmt != null)try{stmt.close();}catch(Exception ex){}
			if(con != null)try{con.close();}catch(Exception ex){}
		}
	}

}
