/*
 * Runs a background question export into a temporary file and reports progress as a progress bar.
 * export stores the ids and queues the task. run then creates a uniquely named .tmp file in the
 * exam runtime folder and hands it to QuestionService.exportQuestion, with this task as the
 * QuestionExportCallback. Through totalSize and process, the exporter fills the volatile counters
 * and message that the getters read. When the export has produced at least one question, write
 * copies the file to a stream and deletes it, and getExportFileName supplies the download name.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class QustExportTask extends BaseProcessBar implements Runnable,QuestionExportCallback {

	@Autowired
	private TaskServer taskServer;
	
	@Autowired
	private QuestionService questionSvr;
	
	private String[] ids;
	
	private String id;
	
	private volatile String msg = "正在进行数据分析" ;
	
	private volatile int totalSize     = 0;
	private volatile int processSize   = 0 ;
	private volatile int failSize      = 0 ;
	private volatile int persent       = 10;
	
	private File file;
	
	private QustExportTask() {
		this.id = UUID.randomUUID().toString();
	};
	
	public static QustExportTask get() {
		return new QustExportTask();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getPersent() {
		// persent reaches 100 when run ends or when process reports a non-positive size.
		if (this.persent >= 100) {
			return 100 ;
		}
		if (totalSize > 0) {
			// Processed and failed items both count; for example 5 processed plus 1 failed of 12
			// gives (int)(0.5 * 98) = 49, and anything below 10 is raised to 10.
			int p =  (int)((processSize + failSize) * 1.0 / totalSize * 98);
			if (p < 10) {
				return 10;
			}
			return p;
		}
		// Before a total is known, this returns persent, which starts at 10.
		return this.persent;
	}

	@Override
	public String getMessage() {
		StringBuilder builder = new StringBuilder();
		// With a known total, the message starts with an HTML fragment: the processed/total count
		// in green, then the failure count in red when there is one.
		if (totalSize > 0) {
			builder.append("[<font color='green'>")
			       .append(processSize)
			       .append("/")
			       .append(totalSize)
			       .append("</font>");
			if (failSize > 0) {
				builder.append("<font color='red'>")
				       .append(failSize)
				       .append("</font>");
			}
			builder.append("]");
		}
		builder.append(msg);
		return builder.toString();
	}

	@Override
	public void run() {
		try {
			this.file = new File(ExamRuntime.getExamRuntimeFolder(),UUID.randomUUID().toString() + ".tmp");
			questionSvr.exportQuestion(ids,file, this);
			if (processSize > 0) {
				msg = "正为你下载,请稍候...";
			}
		} catch (Throwable e) {
			msg ="导出试题发生系统错误";
			TeachLogger.DEBUG.error("导入试题发生异常",e);
			// A partly written temporary file is removed on failure.
			if (file.exists()) {
				file.delete();
			}
		} finally {
			this.persent = 100;
		}
	}

	@Override
	public void process(int size, int errSize, String msg) {
		// a non-positive size ends the export and counts the rest as failed
		if (size > 0) {
			// A batch with any errors counts entirely as failed: process(20, 3, m) adds 20 to
			// failSize, not 3.
			if (errSize == 0) {
				this.processSize += size;
			} else {
				this.failSize+=size;
			}
		} else {
			this.failSize    = totalSize - processSize;
			this.persent = 100;
		}
		// A null message keeps the previous one.
		if (msg!=null) this.msg = msg ;
	}

	@Override
	public void totalSize(int size) {
		this.totalSize = size;
	}

	public void export(String[] ids) {
		this.ids = ids ;
		taskServer.putAsyncTask(this);
	}

	public String getExportFileName() {
		// The name is given only after the export has ended with at least one question; it embeds
		// the count and ends in .dbf.
		if (persent >= 100 && this.processSize > 0) {
			StringBuilder builder = new StringBuilder();
			
			builder.append("导出试题数据")
			       .append("(")
			       .append(processSize)
			       .append("道题")
			       .append(").dbf");
			
			return builder.toString();
		}
		return null;
	}

	@Override
	public boolean success() {
		if (this.processSize > 0) return true;
		return false;
	}

	@Override
	public String getCallback() {
		if (processSize > 0) {
			return "/t2/question.do?method=downExport";
		}
		return "";
	}

	@Override
	public int getAutoClose() {
		return this.processSize <= 0 ? -1 : 2;
	}

	/**
	 * Copies the temporary file to os in 64-byte chunks without closing os, and wraps any failure
	 * in a RuntimeException. The finally block deletes the file in every case, so a second call
	 * writes nothing.
	 */
	public void write(OutputStream os) {
		if (this.file !=null && file.exists()) {
			InputStream fis = null;
			try {
				fis = new FileInputStream(file);
				byte[] b = new byte[64];
				int r = fis.read(b);
				while (r!= -1) {
					os.write(b, 0, r);
					r = fis.read(b);
				}
			} catch (Throwable thr) {
				throw new RuntimeException(thr);
			} finally {
				if (fis!=null) {
					try {
						fis.close();
					} catch (Exception e3) {
					}
				}
				file.delete();
			}
		}
	}
}
