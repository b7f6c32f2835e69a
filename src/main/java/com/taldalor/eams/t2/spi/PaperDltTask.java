/*
 * Runs a background deletion of exam papers and reports its progress as a progress bar. The papers
 * come either from the explicit ids in a DltPaperCond or, when there are none, from a search with
 * that condition. delete stores the condition and queues the task, and run then reads it. run
 * updates the volatile counters and message, which the getters read. Papers still referenced by
 * answer papers are marked with blankOut "0" and updated rather than deleted.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.action.cond.DltPaperCond;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class PaperDltTask extends BaseProcessBar implements Runnable {

	@Autowired
	private TaskServer taskServer;

	@Autowired
	private ExamPaperService examPaperService;

	@Autowired 
	private ExamAnswerPaperService examAnswerpaperSvr;
	
	private String id;

	private DltPaperCond cond;

	private volatile int persent;
	private volatile String msg = "正在进行系统数据分析";
	private volatile int totalSize;
	private volatile int processSize;
	
	private volatile boolean success = false;
	
	/**
	 * A fresh random UUID identifies each task instance.
	 */
	private PaperDltTask() {
		super();
		id = UUID.randomUUID().toString();
	}

	public static PaperDltTask get() {
		return new PaperDltTask();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getPersent() {
		// Once run has finished, persent is 100, so the bar shows complete whether the task
		// succeeded or failed.
		if (persent >= 100) {
			return 100;
		}
		if (totalSize > 0) {
			// While running, the value is scaled to 99 so it stays below 100 until run ends; for
			// example 3 of 4 papers gives (int)(0.75 * 99) = 74.
			return (int) ((processSize * 1.0 / totalSize) * 99);
		}
		return 10;
	}

	@Override
	public String getMessage() {
		StringBuilder builder = new StringBuilder();
		// With a known total the message is prefixed with a counter such as "[3/4]".
		if (totalSize > 0) {
			builder.append("[").append(processSize).append("/")
					.append(totalSize).append("]");
		}
		builder.append(msg);
		return builder.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			String[] ids = this.cond.getIds();
			if (ids == null || ids.length == 0) {				
				List<ExamPaper> papers = examPaperService.findPapers(cond);
				// An empty search result still counts as success, with processSize left at 0.
				if (papers.isEmpty()) {
					success = true;
					msg = "没有符合删除条件试卷数据";
					return;
				}
				msg = "正在删除试卷数据";
				this.totalSize = papers.size();
				for (int i = 0; i < totalSize; i++) {
					dlt(papers.get(i));
					processSize++; 
				}
			} else {
				totalSize = ids.length;
				msg = "正在删除试卷数据";
				for (int i = 0; i < totalSize; i++) {
					ExamPaper p = examPaperService.get(Long.valueOf(ids[i]));
					// An id with no matching paper is skipped but still counted, so the counter
					// can reach totalSize.
					if (p == null) {
						processSize++;
						continue;
					}
					dlt(p);
					processSize++;
				}
			}
			success = true;
			msg = "删除试卷完成";
		} catch (Throwable e) {
			msg = "系统删除试卷发生错误";
			TeachLogger.DEBUG.error("删除试卷任务发生异常", e);
		} finally {
			this.persent = 100;
		}
	}

	private void dlt(ExamPaper p) {
		// A paper referenced by an answer paper is kept, marked with blankOut "0" and updated
		// instead of being deleted.
		if (examAnswerpaperSvr.isRefPaper(p)) {
			p.setBlankOut("0");
			this.examPaperService.updateExamPaper(p);
			return;
		}
		this.examPaperService.deleteExamPaper(p);
	}

	@Override
	public boolean success() {
		return success;
	}

	@Override
	public String getCallback() {
		// The form-submit callback and the 3-second auto close apply only once at least one paper
		// has been counted; otherwise the bar uses "" and -1.
		if (processSize > 0) {
			return "javascript:formSubmit";
		}
		return "";
	}

	@Override
	public int getAutoClose() {
		return processSize <= 0 ? -1 : 3;
	}

	public void delete(DltPaperCond cond) {
		// cond must be set before queuing, because run reads it.
		this.cond = cond;
		taskServer.putAsyncTask(this);
	}

}
