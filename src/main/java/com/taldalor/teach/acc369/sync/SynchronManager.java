/*
 * Coordinates Synchronizer units: tells whether syncing is possible, runs a sync by type either in
 * the foreground or asynchronously, reports status and switches a type on or off.
 */
package com.taldalor.teach.acc369.sync;

import java.util.List;
import java.util.Map;

public interface SynchronManager {

	public boolean isSyncAble();
	
	public boolean runSynchron(int type,boolean async);
	
	public Map<String,String> getStatus();
	
	public List<Synchronizer> getSynchronizer();
	
	public void dyncSetting(int type,boolean onOff);
	
}
