/*
 * Callback receiving the result object of a successful login.
 */
package com.taldalor.teach.acc369.sync.task;

/**
 * 登录回调接口
 */
public interface LoginCallback {

	public void onLoginSuccess(Object ret);
}
