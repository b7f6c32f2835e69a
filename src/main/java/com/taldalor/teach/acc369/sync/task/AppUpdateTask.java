/*
 * Progress-bar task that runs a network system update for a user on TaskServer's async queue. It
 * passes itself as the callback, so the updater can set the message, success and percent. Callers
 * take an instance from get(), call update(user) to queue it, then poll getPersent, getMessage and
 * success.
 */
package com.taldalor.teach.acc369.sync.task;

import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.acc369.sync.AppNetUpdate;
import com.taldalor.teach.acc369.sync.TaskCallback;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;
import com.taldalor.teach.update.ant.AntNotice;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 系统更新任务
 */
public class AppUpdateTask extends BaseProcessBar implements Runnable,
		TaskCallback, AntNotice {
	
	@Autowired
	private AppNetUpdate appNetUpdate;

	@Autowired
	private TaskServer taskServer;

	private String id;

	private volatile int persent;

	private volatile String msg;

	private volatile boolean success = false;

	private User user;

	private AppUpdateTask() {
		this.id = UUID.randomUUID().toString();
	}

	public static AppUpdateTask get() {
		return new AppUpdateTask();
	}

	public String getId() {
		return id;
	}

	public int getPersent() {
		return persent;
	}

	public boolean success() {
		return success;
	}

	public String getMessage() {
		return msg;
	}

	public void run() {
		try {
			appNetUpdate.update(user,this);
		} catch (Throwable ex) {
			msg = "系统更新发生系统错误";
			success = false;
			ExamLogger.DEBUG.error("系统更新处理任务发生异常", ex);
		} finally {
			// 100 is the completion signal, set whether the update returned or threw; success and
			// message carry the outcome.
			persent = 100;
		}
	}

	public void setMessage(String message) {
		this.msg = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setPersent(int persent) {
		this.persent = persent;
	}

	public void update(User user) {
		this.user = user;
		this.taskServer.putAsyncTask(this);
	}

	/**
	 * Increments are capped at 99 so only run's finally reports 100. For example, 60+50 gives 99.
	 */
	public void addPersent(int percent) {
		int per = this.persent + percent;

		if (per >= 100) {
			this.persent = 99;
		} else
			this.persent = per;
	}
}
