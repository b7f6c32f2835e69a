/*
 * Receives status messages and incremental or absolute progress from update tasks.
 */
package com.taldalor.teach.update.ant;

public interface AntNotice {

	public void setMessage(String msg);
	
	public void addPersent(int persent );
	
	public void setPersent(int persent);
}
