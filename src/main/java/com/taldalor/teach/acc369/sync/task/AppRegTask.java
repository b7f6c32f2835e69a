/*
 * Runnable that asks Acc369Sender to register the application, silently discarding any failure.
 */
package com.taldalor.teach.acc369.sync.task;

import com.taldalor.teach.acc369.sync.Acc369Sender;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 应用注册
 */
public class AppRegTask implements Runnable {

	@Autowired
	private Acc369Sender acc369Sender;

	public AppRegTask() {
	}

	public void run() {
		try {
			acc369Sender.regApp();
		} catch (Throwable ex) {
			// 失败，不处理
		}
	}
}
