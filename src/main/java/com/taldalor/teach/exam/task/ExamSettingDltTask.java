/*
 * Deletes exam settings on a TaskServer worker while reporting progress through the BaseProcessBar
 * getters. dlt stores the id strings and queues the task, and the worker then calls run, which
 * parses each id, deletes it through ExamSettingDao and counts successes and failures. getPersent,
 * getMessage and success read those counters from other threads while run is still going. setSids
 * only stores ids without queueing, for callers that submit the task themselves.
 */
package com.taldalor.teach.exam.task;

import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除考试设置
 */
public class ExamSettingDltTask extends BaseProcessBar implements Runnable{

	@Autowired
	private TaskServer taskServer;
	@Autowired
	private ExamSettingDao examSettingDao;
	
	private String[] sids;
	private String id;
	/**
	 * Written by run on the worker thread and polled by the getters, so they are volatile to make
	 * each update visible.
	 */
	private volatile int processSize;
	private volatile int failSize;
	private volatile int totalSize;
	private volatile String msg = "系统正在分析数据";
	private volatile int persent;
	
	
	private ExamSettingDltTask() {
		super();
		id = UUID.randomUUID().toString();
	}

	public static ExamSettingDltTask get(){
		return new ExamSettingDltTask();
	}
	
	@Override
	public void run() {
		totalSize = sids.length;
		for(int i=0;i<totalSize;i++) {
			try {
				// A non-numeric id throws NumberFormatException, which is counted as a failure
				// like a failed delete.
				int id = Integer.valueOf(sids[i]);
				examSettingDao.deleteSetting(id);
				processSize++;
			} catch (Throwable e) {
				failSize++;
				ExamLogger.DEBUG.error("删除考试设置["+sids[i]+"]发生异常", e);
			}
		}
		// processSize of 0 means every id failed, so this message wins even when failSize is also
		// nonzero.
		if(processSize == 0) {
			msg = "系统无法删除考试设置数据";
		} else if(failSize == 0) {
			msg = "完成数据删除";
		} else {
			msg = "完成数据删除,但有"+failSize+"条数据删除失败";
		}
		persent = 100;
	}

	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public int getPersent() {
		if(persent >= 100) return 100;
		if(processSize > 0) {
			// Scaled to 98 so only the final persent reaches 100; for example, 3 of 10 done with
			// no failures gives 0.3 * 98 = 29.
			return (int)(((processSize+failSize) / (totalSize * 1.0))*98);
		}
		// Also returned while only failures have happened so far.
		return 10;
	}

	@Override
	public boolean success() {
		return processSize > 0;
	}
	
	@Override
	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		// totalSize is set only once run starts, so before that only msg is shown; otherwise the
		// result looks like "[7/10<font color='red'>Fail:1</font>]" followed by msg.
		if(totalSize > 0) {
			sb.append("[");
			sb.append(processSize).append("/").append(totalSize);
			if(failSize > 0) {
				sb.append("<font color='red'>Fail:").append(failSize).append("</font>");
			}
			sb.append("]");
			
		}
		sb.append(msg);
		return sb.toString();
	}
	
	
	public void dlt(String[] sids) {
		// A null or empty array queues nothing, so the task never runs.
		if(sids == null || sids.length == 0) {
			return;
		}
		this.sids = sids;
		taskServer.putAsyncTask(this);
	}
	
	public void setSids(String[] sids) {
		this.sids = sids;
	}
}
