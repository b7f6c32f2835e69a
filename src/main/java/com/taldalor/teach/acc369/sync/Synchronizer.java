/*
 * A sync unit with a bit id and a name, ordered through Spring's Ordered, run with a parameter map
 * and switched on or off.
 */
package com.taldalor.teach.acc369.sync;

import java.util.Map;

import org.springframework.core.Ordered;

public interface Synchronizer extends Ordered{

	public int getBitId();
	
	public String getName();
	
	public int doSync(Map<String,Object> params);
	
	public void onOff(boolean onOff);
	
	public boolean getOnOff();
	
}
