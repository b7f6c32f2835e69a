/*
 * Describes a polled progress report: id, percent, message, outcome, callback, auto-close.
 */
package com.taldalor.teach.pbar;

/**
 * 进度条
 */
public interface ProcessBar {
	public String getId();

	// 0 ~ 100
	public int getPersent();

	public String getMessage();
	
	public boolean success();
	
	public String getCallback();
	// 完成后自动关闭
	public int getAutoClose();
}
