/*
 * Receives a long task's progress: a message, a success flag and a percentage through setPersent,
 * and can be asked for the success flag.
 */
package com.taldalor.teach.acc369.sync;

public interface TaskCallback {

	public void setMessage(String message);
	
	public void setSuccess(boolean success);
	
	public void setPersent(int persent);
	
	public boolean success();
	
}
