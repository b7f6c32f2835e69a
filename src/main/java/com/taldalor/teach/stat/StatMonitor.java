/*
 * Declares one argument-less operation, doScan, for implementors to run.
 */
package com.taldalor.teach.stat;

public interface StatMonitor {
	
	void doScan();

}
