/*
 * Progress-bar task that queues an on-demand synchronization of the synchronizers selected by a
 * bit mask. sync(bitId) stores the mask and hands the task to TaskServer. run calls runSynchron in
 * forced mode, then reports the status entry keyed "s"+mask.
 */
package com.taldalor.teach.acc369.sync.task;

import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.acc369.sync.SynchronManager;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class ForceSync369Task extends BaseProcessBar implements Runnable {
	@Autowired
	private TaskServer taskServer;
	@Autowired
	private SynchronManager syncMng;

	private String id;
	private volatile int persent;
	private volatile String msg;

	private int syncBitId;

	private ForceSync369Task() {
		this.id = UUID.randomUUID().toString();
		this.msg = "系统正在处理...";
	}

	public static final ForceSync369Task get() {
		return new ForceSync369Task();
	}

	public String getId() {
		return id;
	}

	public int getPersent() {
		return persent;
	}

	public String getMessage() {
		return msg;
	}

	public void run() {
		try {
			this.msg = "正在执行数据同步";
			if (syncMng.runSynchron(syncBitId, true)) {
				// The whole mask forms the key, so an entry is found only when the mask equals one
				// synchronizer's bitId.
				String stauts = syncMng.getStatus().get("s" + syncBitId);
				if (stauts == null) {
					msg = "同步状态无法获取";
				} else
					msg = stauts;
			} else {
				// False means another synchronization held the lock, so nothing ran.
				msg = "系统忙，请稍候再试";
			}
		} catch (Throwable ex) {
			msg = "执行强制数据同步发生系统错误";
			ExamLogger.DEBUG.error("执行强制同步数据任务发生异常", ex);
		} finally {
			// Always 100 at the end so pollers stop; msg holds the result.
			persent = 100;
		}
	}

	public void setSyncBitId(int syncBitId) {
		this.syncBitId = syncBitId;
	}

	public void sync(int syncBitId) {
		this.syncBitId = syncBitId;
		this.taskServer.putAsyncTask(this);
	}
}
