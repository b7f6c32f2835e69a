/*
 * Gives progress bars defaults: empty message, success, no callback, auto-close -1.
 */
package com.taldalor.teach.pbar;

public abstract class BaseProcessBar implements ProcessBar {

	@Override
	public String getMessage() {
		return "";
	}

	@Override
	public boolean success() {
		return true;
	}

	@Override
	public String getCallback() {
		return null;
	}

	@Override
	public int getAutoClose() {
		return -1;
	}

}
