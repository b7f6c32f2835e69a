/*
 * Callback receiving the result object of a successful registration.
 */
package com.taldalor.teach.acc369.sync.task;

/**
 * 注册回调接口
 */
public interface RegCallback{

	public void onRegSuccess(Object ret);
}
