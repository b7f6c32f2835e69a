/*
 * Receives export progress from an exporter: a total count, then processed batches with an error
 * count and message.
 */
package com.taldalor.eams.t2.spi;

public interface QuestionExportCallback {

	public void process(int size,int errSize,String msg);
	
	public void totalSize(int size);
	
}
