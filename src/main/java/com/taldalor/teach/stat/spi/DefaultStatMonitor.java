/*
 * Drains a queue of TaskQueueVO entries on a background task, sending each to the
 * StatDataProcessor whose id equals its biz code. setApplicationContext gathers every
 * StatDataProcessor bean into a map. doScan queues at most one run at a time, guarded by the lock
 * and the running flag, which run clears in its finally block. Each run keeps reading the first
 * page, processing and deleting each entry, until a read comes back empty.
 */
package com.taldalor.teach.stat.spi;

import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.stat.StatMonitor;
import com.taldalor.teach.stat.dao.StatBizDao;
import com.taldalor.teach.stat.vo.TaskQueueVO;
import com.taldalor.teach.task.TaskServer;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DefaultStatMonitor implements StatMonitor , ApplicationContextAware , Runnable {

	private ReentrantLock                               lock       = new ReentrantLock() ;
	private HashMap<String,StatDataProcessor> processors = new HashMap<String,StatDataProcessor>() ;
	@Autowired
	private TaskServer taskServer ;
	@Autowired
	private StatBizDao statBizDao ;
	
	/**
	 * Read and written only while the lock is held.
	 */
	private boolean running = false ;
	
	private int pageSize = 100 ;
	
	/**
	 * Defragmentation runs only when the last processed entry's id exceeds this value.
	 */
	private int defragThrottle = 1000000 ;
	
	public int getPageSize() { return pageSize ; }
	
	@Override
	public void doScan() {
		// Checked before locking: with no processors in the map no task is queued.
		if(processors.isEmpty()){ return ; }
		this.lock.lock();
		try{
			// A run already queued or in progress absorbs this call, so overlapping doScan calls
			// start a single task.
			if(running){ return ; }
			this.running = true ;
			this.taskServer.putAsyncTask(this);
		}finally{
			this.lock.unlock();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		Map<String,StatDataProcessor> _processors = context.getBeansOfType(StatDataProcessor.class) ;
		if(_processors.size() > 0){
			Collection<StatDataProcessor> collection = _processors.values() ;
			for(StatDataProcessor processor : collection){
				// A processor whose id matches an earlier one replaces it in the map.
				this.processors.put(processor.getId(), processor) ;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try{
			// Always page 1: each processed entry is deleted, so the next read returns the
			// following entries.
			List<TaskQueueVO> list = this.statBizDao.findPageList(1, this.pageSize);
			TaskQueueVO lastVo = null ;
			while(list.size() > 0){
				for(int i = 0 , size = list.size() ; i < size ; i++){
					TaskQueueVO vo = list.get(i) ;
					lastVo = vo ;
					StatDataProcessor dp = processors.get(vo.getBizCode()) ;
					// Entries with no matching processor are deleted unprocessed.
					if(dp == null){ this.statBizDao.delete(vo); continue; }
					// If this throws, the error is logged and the entry is deleted like an unknown
					// one, so a failing entry cannot block the rest of the queue.
					try{
						dp.process(vo);
					}catch(Exception e){
						TeachLogger.DEBUG.error("统计队列数据[" + vo.getId() + "]处理发生异常，已删除", e);
					}
					this.statBizDao.delete(vo);
				}
				list = this.statBizDao.findPageList(1, this.pageSize);
			}
			// With the throttle at 1000000, a last id of 1000001 triggers defragmentation and
			// 999999 does not.
			if(lastVo!=null && lastVo.getId() > this.defragThrottle){ this.statBizDao.defragmentation(); }
		}catch(Throwable e){
			TeachLogger.DEBUG.error("统计数据扫描分析发生异常", e);
		}finally{
			// Cleared in finally so a failed run does not block later doScan calls.
			this.lock.lock();
			this.running = false ;
			this.lock.unlock();
		}
	}

}
