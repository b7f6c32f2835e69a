/*
 * Handles one queue entry; getId returns the biz code it is registered under.
 */
package com.taldalor.teach.stat.spi;

import com.taldalor.teach.stat.vo.TaskQueueVO;

public interface StatDataProcessor {

	String getId() ;
	
	void process(TaskQueueVO vo) ;
}
