/*
 * Coordinates the Synchronizer beans found in the Spring context. They are sorted by order and
 * switched on or off by bit flags stored in the "SyncSetting" system parameter. After properties
 * are set, a daemon monitor thread waits out a lazy-start delay, then loops: it runs every
 * synchronizer when syncing is enabled and a license is present, records per-synchronizer status
 * text under keys "s"+bitId, and sleeps for the interval. runSynchron runs selected synchronizers
 * on demand. Both paths take one ReentrantLock with tryLock, so a run already in progress makes
 * the other path skip rather than wait.
 */
package com.taldalor.teach.acc369.sync.spi;

import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.lic.LicenseManager;
import com.taldalor.teach.acc369.sync.Acc369Sender;
import com.taldalor.teach.acc369.sync.NoInternetException;
import com.taldalor.teach.acc369.sync.SynchronManager;
import com.taldalor.teach.acc369.sync.Synchronizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DefaultSynchronManager implements SynchronManager,InitializingBean,ApplicationContextAware {
	@Autowired
	private LicenseManager licenseMng;
	@Autowired
	private SystemParameterService paramSvr;
	@Autowired
	private Acc369Sender acc369Sender;
	
	//369同步任务执行间隔时间
	private int syncInterval=10;
	//369系统懒加载时间
	private int lazyStartSecond=10;
	private SyncMonitor syncMonitor;
	/**
	 * Sent as the "startTime" parameter, and only on forced runs of runSynchron.
	 */
	private long foreStartTime = 1262275200000L;
	/**
	 * Bit mask of switched-on synchronizers; zero makes the monitor skip every round.
	 */
	private int syncSetting=15;
	private ApplicationContext appCtx;
	
	/**
	 * Shared by the monitor and runSynchron; whoever gets it via tryLock must release it in a
	 * finally block.
	 */
	private ReentrantLock syncLock = new ReentrantLock();
	/**
	 * Filled once in afterPropertiesSet and sorted ascending by getOrder; index order is the
	 * execution order in both run paths.
	 */
	private ArrayList<Synchronizer> synchronizers = new ArrayList<Synchronizer>();
	/**
	 * Concurrent because the monitor thread writes while request threads read through getStatus.
	 */
	private Map<String,String> status=new ConcurrentHashMap<String,String>();
	
	public void setSyncInterval(int syncInterval) {
		this.syncInterval = syncInterval;
	}

	public void setLazyStartSecond(int lazyStartSecond) {
		this.lazyStartSecond = lazyStartSecond;
	}
	
	public void setForeStartTime(long foreStartTime){
		this.foreStartTime = foreStartTime;
	}

	public void setApplicationContext(ApplicationContext appCtx) throws BeansException {
		this.appCtx = appCtx;
	}
	
	/**
	 * Returns a copy so callers cannot add or remove managed synchronizers.
	 */
	public List<Synchronizer> getSynchronizer() {
        List<Synchronizer> ss = new ArrayList<Synchronizer>(synchronizers.size());
        for (int i = 0; i < synchronizers.size(); i++) {
            ss.add(synchronizers.get(i));
        }
        return ss;
	}
	
	/**
	 * Returns a detached snapshot; changes to the returned map never reach the live status.
	 */
	public Map<String, String> getStatus(){
		if(status.isEmpty())
			return new HashMap<String, String>(1);
		else
			return new HashMap<String, String>(status);
	}
	
	/**
	 * Switches a synchronizer only if all of its bits lie inside sid. For example, with sid=6,
	 * bitId 2 is switched (2&6=2), while bitId 3 is not (3&6=2≠3).
	 */
	public void dyncSetting(int sid,boolean onOff){
		Synchronizer syn;
		int bitId;
        int sc = synchronizers.size();
        // Rebuilds the mask from every synchronizer's current switch, so bits that no synchronizer
        // holds are dropped.
        this.syncSetting = 0;
        for (int i = 0; i < sc; i++) {
        	syn = synchronizers.get(i);
        	bitId = syn.getBitId();
        	if((bitId&sid) == bitId)
        		syn.onOff(onOff);
        	
        	if(syn.getOnOff()){
        		this.syncSetting |= bitId;
        	}
        }
        
        // Creates the parameter when it is absent, and saves the mask through update in both
        // cases.
        SystemParameter sp = paramSvr.findByCode("SyncSetting");
        if(sp == null){
        	sp = new SystemParameter();
        	sp.setDisplayFlag("No");
        	sp.setParamCode("SyncSetting");
        	sp.setParamDesc("SyncSetting");
        	sp.setParamType("input");
        }
        sp.setParamValue(String.valueOf(syncSetting));
        paramSvr.update(sp);
	}
	
	/**
	 * Returns false at once if a run already holds the lock. Otherwise it runs each synchronizer
	 * whose bitId shares any bit with stamp, without consulting the on/off switch, and returns
	 * true.
	 */
	public boolean runSynchron(int stamp,boolean isFore){
		if(!this.syncLock.tryLock()){
			return false;
		}else{
			try{
				Synchronizer syn;
				int bitId;
		        int sc = synchronizers.size();
		        Map<String,Object> paramMap = null;
		        // Only forced runs pass parameters; otherwise doSync receives null.
		        if(isFore){
		        	paramMap = new HashMap<String, Object>(1);
		        	paramMap.put("startTime", foreStartTime);
		        }
		        
		        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        for (int i = 0; i < sc; i++) {
		        	syn = synchronizers.get(i);
		        	bitId = syn.getBitId();
		        	
		        	//判断是否需要执行该同步器
		        	if((stamp&bitId) != 0){
		        		//执行同步，并将状态信息存入
		        		try{
		        			this.status.put("s"+syn.getBitId(), "正在执行数据同步");
		        			// Before the selected synchronizer at index i runs, every earlier one
		        			// runs with null parameters. With index 2 selected, 0 and 1 run first;
		        			// an exception from either is recorded against index 2.
		        			if(i > 0){
		        				for(int oi = 0;oi < i;oi ++){
		        					synchronizers.get(oi).doSync(null);
		        				}
		        			}
		        			
		        			// 0 records completion with a timestamp, -1 removes the entry, and any
		        			// other value records failure.
		        			int rv = syn.doSync(paramMap);
		        			if(rv == 0)
		        				this.status.put("s"+syn.getBitId(), "完成数据同步于"+dateFormat.format(new Date()));
		        			else if(rv == -1)
		        				this.status.remove("s"+syn.getBitId());
		        			else
		        				this.status.put("s"+syn.getBitId(), "数据同步失败"+dateFormat.format(new Date()));
		        		}catch(NoInternetException _ex){
		        			// NoInternetException is caught before Throwable, so a network outage
		        			// gets its own message.
		        			this.status.put("s"+syn.getBitId(), "数据同步发生系统错误(网络不通)");
		        			ExamLogger.DEBUG.error("手动执行数据同步发生异常",_ex);
		        		}catch(Throwable ex){
		        			this.status.put("s"+syn.getBitId(), "数据同步发生系统错误");
		        			ExamLogger.DEBUG.error("手动执行数据同步发生异常",ex);
		        		}
		        	}
		        }
		        // Sent once per run, after the loop, whatever the outcomes were.
		        this.acc369Sender.syncLicenseInfo(null);
			}finally{
				this.syncLock.unlock();
			}
		}
		
		return true;
	}

	/**
	 * Integer.valueOf throws on a non-numeric parameter value, which fails bean initialization
	 * before the monitor starts.
	 */
	public void afterPropertiesSet() throws Exception {
		SystemParameter sp = paramSvr.findByCode("SyncSetting");
        if(sp != null){
        	this.syncSetting = Integer.valueOf(sp.getParamValue());
        }
		
		Map<String,Synchronizer> sFactories = this.appCtx.getBeansOfType(Synchronizer.class);
        if (sFactories != null && sFactories.size() > 0) {
            synchronizers.addAll(sFactories.values());
            if (synchronizers.size() > 1)
                Collections.sort(synchronizers, new Comparator<Synchronizer>() {
                    public int compare(Synchronizer s1, Synchronizer s2) {
                    	return s1.getOrder() - s2.getOrder();
                    }
                });
            

            Synchronizer syn;
            int bitId;
            int sc = synchronizers.size();
            for (int i = 0; i < sc; i++) {
            	syn = synchronizers.get(i);
            	bitId = syn.getBitId();
            	// A synchronizer starts switched on only when all of its bits are set in the
            	// stored mask.
            	if((bitId&this.syncSetting) == bitId)
            		syn.onOff(true);
            	else
            		syn.onOff(false);
            }
        }
        
        // 10 minutes becomes 10*60*1000 = 600000 ms.
        syncMonitor = new SyncMonitor(syncInterval * 60 * 1000);
        syncMonitor.start();
	}
	
	/**
	 * Returns true only when the mask is nonzero, license info exists and the lock was acquired;
	 * on true the caller owns the lock.
	 */
	private boolean syncEnable(){
		//开启了369同步的时候才执行
		if(this.syncSetting == 0)
			return false;
		else{
			if(licenseMng.getLicenseInfo() == null)
				return false;
		}
		
		return this.syncLock.tryLock();
	}
	
	/**
	 * Checks only the mask; a missing license or a held lock can still keep the monitor from
	 * running.
	 */
	public boolean isSyncAble(){
		return this.syncSetting != 0;
	}
	
	private class SyncMonitor extends Thread {
        /**
         * Current sleep in ms; grows while the network is unreachable.
         */
        private long interval;
        /**
         * Interval saved when backoff begins; 0 means no backoff is active.
         */
        private long sourceInterval;
        private long lazyStart;
        /**
         * Backoff ceiling of one hour.
         */
        private static final long MAX_INTERVAL = 3600000L;

        public SyncMonitor(long interval) {
            this.interval = interval;
            this.lazyStart = lazyStartSecond * 1000;
            // Daemon, so this endless loop does not keep the JVM alive.
            this.setDaemon(true);
            this.setName("Sync369Monitor");
        }

        public void run() {
        	Synchronizer synchronizer;
        	SimpleDateFormat dateFormat;
        	StringBuilder logMsg = new StringBuilder(32);
            // Never exits; any Throwable, including an interrupt during sleep, is logged and the
            // loop goes on.
            while (true) {
            	ExamLogger.DEBUG.info("线程开始");
                try {
                	// The startup delay applies once; it is zeroed afterwards.
                	if (lazyStart > 0) {
                	//sleep and wakeup when server starting.
                        Thread.sleep(lazyStart);
                        lazyStart = 0;
                    }
                	
                	if(syncEnable()){
                		try{
    	                	//执行一次所有的Synvhronizer
    		                status.clear();
    		                int sc = synchronizers.size();
    		                // Runs every synchronizer in order; the on/off switch is not checked
    		                // here.
    		                for (int i = 0; i < sc; i++) {
    		                	synchronizer = synchronizers.get(i);
    		                	try{
    		                		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			                	status.put("s"+synchronizer.getBitId(), "正在执行数据同步");
    			                	int rv = synchronizer.doSync(null);
    			                	// Any doSync that returns normally ends backoff and restores
    			                	// the saved interval.
    			                	if(this.sourceInterval != 0){
    			                		this.interval = this.sourceInterval;
    			                		this.sourceInterval = 0;
    			                	}
    			                	
    			                	// 2 is the extra outcome here: the synchronizer was busy and
    			                	// skipped this round.
    			                	if(rv == 0)
    				                	status.put("s"+synchronizer.getBitId(), "完成数据同步于"+dateFormat.format(new Date()));
    			                	else if(rv == 2)
    			                		status.put("s"+synchronizer.getBitId(), "系统忙,放弃本次同步"+dateFormat.format(new Date()));
    			                	else if(rv == -1)
    			                		status.remove("s"+synchronizer.getBitId());
    			                	else
    				                	status.put("s"+synchronizer.getBitId(), "数据同步失败"+dateFormat.format(new Date()));
    		                	}catch(NoInternetException ex){
    		                		// Backoff example: from 600000 ms, the saved value is 600000
    		                		// and each outage adds 600000, giving 1200000, 1800000 and so
    		                		// on, capped at 3600000.
    		                		status.put("s"+synchronizer.getBitId(), "数据同步发生系统错误(网络不通)");
    		                		//当时没有Internet网络的时候，sleep区问为10-1小时
    		                		if(interval < MAX_INTERVAL){
	    		                		if(this.sourceInterval == 0)
	    		                			this.sourceInterval = interval;
	    		                		
	    		                		interval += 10*60*1000;
	    		                		if(interval > MAX_INTERVAL)
	    		                			interval = MAX_INTERVAL;
    		                		}
    		                		
    		                		// Abandons the rest of this round; later synchronizers wait
    		                		// for the next wake-up.
    		                		break;
    		                	}catch(Throwable ex){
    		                		status.put("s"+synchronizer.getBitId(), "数据同步发生系统错误");
    			                	// One builder is reused across failures, so it is reset before
    			                	// each message.
    			                	logMsg.setLength(0);
    			                	logMsg.append("369数据同步器[").append(synchronizer.getClass().getName()).append("]发生异常").append(synchronizer.toString());
    			                	ExamLogger.DEBUG.error(logMsg.toString(),ex);
    		                	}
    		                }
    		                
    		                // Still sent after a network break, and always before the lock is
    		                // released.
    		                acc369Sender.syncLicenseInfo(null);
                		}finally{
                			syncLock.unlock();
                		}
                	}
	                
	                ExamLogger.DEBUG.info("线程sleep"+Long.toString(interval)+"毫秒");
	                Thread.sleep(interval);
                } catch (Throwable ex) {
                	ExamLogger.DEBUG.error("与369服务器同步数据发生异常",ex);
                	continue;
                } 
            }
        }
    }
}
