/*
 * After the normal property sources load, reads mysql50/my.ini under the exam home and publishes
 * the trimmed port from its mysqld section as the placeholder port.db.
 */
package com.taldalor.teach;

import com.taldalor.exam.ExamRuntime;
import com.taldalor.ini.IniFile;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * 授课系统配置类
 * 
 */
public class TeachConfigurer extends PropertyPlaceholderConfigurer {

	@Override
	protected void loadProperties(Properties props) throws IOException {
		// Running super first lets the port.db put below replace any value from regular property
		// files.
		super.loadProperties(props);
		
		// 读取数据库配置文件
		File f = ExamRuntime.getExamHome();
		File my = new File(f, "mysql50/my.ini");
		IniFile ini = IniFile.get();
		ini.read(my);
		
		// 设置数据库服务器端口号
		props.put("port.db", ini.getValue("mysqld", "port").trim());
	}

}
