/*
 * Requests an SMS verification code for one mobile number on a background task. doReq queues the
 * task, and run passes the task itself to phoneValid as the callback, so the sender reports
 * message, success and progress through the setters. Pollers read the volatile fields from other
 * threads.
 */
package com.taldalor.teach.acc369.sync.task;

import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.acc369.sync.Acc369Sender;
import com.taldalor.teach.acc369.sync.TaskCallback;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 异步请求手机短信验证码任务
 */
public class PoneMsgReqTask extends BaseProcessBar implements Runnable,TaskCallback{
	@Autowired
	private TaskServer taskSvr;
	@Autowired
	private Acc369Sender acc369Sender;
	
	private String id;
	private String mobile;
	private volatile boolean success = false;
	private volatile int persent = 0;
	private volatile String msg = "系统正在处理您的请求，请稍候...";
	
	public PoneMsgReqTask(String mobile){
		this.id = UUID.randomUUID().toString();
		this.mobile = mobile;
	}
	
	/* 返回任务ID */
	public String getId() {
		return this.id;
	}

	/* 返回完成百分比 */
	public int getPersent() {
		return this.persent;
	}

	/* 当前处理消息 */
	public String getMessage() {
		return this.msg;
	}
	
	public boolean success(){
		return this.success;
	}
	
	/**
	 * Returns at once; the result arrives through the callback setters on the task thread.
	 */
	public void doReq(){
		// Returns at once; the outcome is read later through the getters.
		this.taskSvr.putAsyncTask(this);
	}

	/* 执行网络请求 */
	public void run() {
		try{
			// phoneValid reports through this task's setters. On an exception success stays false.
			acc369Sender.phoneValid(mobile, this);
		}catch(Throwable ex){
			ExamLogger.DEBUG.error("请求获取手机短信验证码异步任务发生异常",ex);
			// success keeps whatever value the callback last set before the exception.
			this.msg = "系统请求获取手机短信验证码发生系统错误";
		}finally{
			// Overrides any progress the callback set, so pollers always see completion.
			this.persent = 100;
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

}
