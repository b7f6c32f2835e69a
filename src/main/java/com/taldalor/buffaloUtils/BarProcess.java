/*
 * Tracks progress values by id in a static Hashtable that all callers share. setProgress creates
 * or updates a ProgressVO, and getProgress reads it, returning 0 for unknown ids. Once the table
 * holds 300 entries, setProgress prunes it. getCurrentProgress is a separate global counter.
 */
package com.taldalor.buffaloUtils;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

public class BarProcess {
	public static int progress = 0;
	public static Hashtable<String, ProgressVO> progressBuffer = new Hashtable<String, ProgressVO>();
	

	public static synchronized int getCurrentProgress() throws Exception {
		// Sleeps 10 ms while holding the class lock, so concurrent callers are spaced out and each
		// gets a distinct incremented value.
		Thread.sleep(10);
		return ++progress;
	}

	public static int getProgress(String id) throws Exception {
		ProgressVO rtnObj = (ProgressVO)progressBuffer.get(id);
		int rtnInt = 0;
		if(rtnObj != null) {
			rtnInt = rtnObj.getValue();
		}
		return rtnInt;
	}

	public static void setProgress(String id,int value) throws Exception {
		ProgressVO rtnObj = (ProgressVO)progressBuffer.get(id);

		if(rtnObj == null) {
			rtnObj = new ProgressVO();
			rtnObj.setId(id);
			rtnObj.setValue(value);
		} else {
			rtnObj.setValue(value);
		}
		progressBuffer.put(id,rtnObj);
		if(progressBuffer.size() >= 300) {
			clearProcessBuffer();
		}
	}

	// removes finished entries and entries older than ten minutes
	public static void clearProcessBuffer() {
		ProgressVO rtnObj = null;
		Timestamp nowTime = new Timestamp(System.currentTimeMillis());
		Enumeration e = progressBuffer.elements();
		while(e.hasMoreElements()) {
			rtnObj = (ProgressVO)e.nextElement();
			if(rtnObj.getValue() == 100 || (nowTime.getTime() - rtnObj.getCreateTime().getTime()) >= 600000) {
				progressBuffer.remove(rtnObj.getId());
			}
		}
	}
}
