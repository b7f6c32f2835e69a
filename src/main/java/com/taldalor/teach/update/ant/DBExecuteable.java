/*
 * Declares one callback for work against an open JDBC connection.
 */
package com.taldalor.teach.update.ant;

import java.sql.Connection;

import org.apache.tools.ant.Project;

public interface DBExecuteable {

	/**
	 * Also receives the running Ant project.
	 */
	public void doDbExecute(Connection con , AntNotice notice, Project project) ;
}
