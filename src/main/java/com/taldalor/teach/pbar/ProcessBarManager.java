/*
 * Stores, finds and removes progress bars by id; both puts return the manager.
 */
package com.taldalor.teach.pbar;

public interface ProcessBarManager {
	public ProcessBar getProcessBar(String id);

	public ProcessBarManager putProcessBar(ProcessBar bar);
	
	public ProcessBarManager putProcessBar(ProcessBar bar,boolean autowire);

	public ProcessBar removeProcessBar(String id);

}
