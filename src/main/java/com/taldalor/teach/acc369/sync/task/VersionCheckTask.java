/*
 * Runs a version check as a queued background task. check() records the force flag and the user,
 * then puts this instance on the TaskServer. run() passes both to AppNetUpdate.check, with this
 * object as the callback that receives the message, the success flag and the progress, which other
 * threads read through volatile fields.
 */
package com.taldalor.teach.acc369.sync.task;

import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.acc369.sync.AppNetUpdate;
import com.taldalor.teach.acc369.sync.TaskCallback;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class VersionCheckTask extends BaseProcessBar implements Runnable,TaskCallback{
	@Autowired
	private AppNetUpdate appNetUpdate;
	
	@Autowired
	private TaskServer taskServer;
	
	private String id;
	private volatile int persent;
    private volatile String msg;
    private volatile boolean success = false;
    
    private User user;
    private boolean force = false;

	/**
	 * Instances can only be created through get(), and each one gets a fresh UUID id.
	 */
	private VersionCheckTask(){
		this.id = UUID.randomUUID().toString();
	}
	
	public static VersionCheckTask get(){
		return new VersionCheckTask();
	}

	public String getId() {
		return this.id;
	}

	public int getPersent() {
		return this.persent;
	}

	@Override
	public boolean success() {
		return success;
	}

	public String getMessage() {
		return this.msg;
	}

	@Override
	public void run() {
		try{
			// Any message, success or progress value that the update code had set before a throw
			// is replaced by the catch block.
			appNetUpdate.check(force,this.user,this);
		}catch(Throwable e){
			this.msg = "版本检查发生系统错误";
			this.success = false;
			ExamLogger.DEBUG.error("版本检查处理任务发生异常", e);
		}finally{
			// Forces completion to 100 even after an exception, so pollers never wait on a task
			// that has died.
			this.persent = 100;
		}
	}

	public void check(boolean force,User user) {
		this.user = user;
		this.force = force;
		this.taskServer.putAsyncTask(this);
	}


	@Override
	public void setMessage(String msg) {
		this.msg =msg;
	}

	@Override
	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public void setPersent(int persent) {
		this.persent = persent;
	}
}
