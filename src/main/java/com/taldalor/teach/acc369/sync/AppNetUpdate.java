/*
 * Two-step update contract: check for an update for a user, then apply it, with both steps
 * reporting through a TaskCallback.
 */
package com.taldalor.teach.acc369.sync;

import com.taldalor.eams.sys.model.User;

public interface AppNetUpdate {

	public void check(boolean force,User user,TaskCallback callback);
	public void update(User user,TaskCallback callback);
	
}
