/*
 * Runs a background question import from an uploaded file and reports its progress. doImport
 * stores the user and file and queues the task. run then passes the file to the injected
 * QuestionImporter, with this task as the callback. The importer reports counts through
 * importedSize and failures through importError, which updates the shown message. When run ends,
 * the input file is deleted and the bar is complete.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.sys.model.User;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.io.File;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

public class QustImportTask extends BaseProcessBar implements Runnable,QuestionImportCallback {

	@Autowired
	private TaskServer taskServer;
	
	@Autowired
	private QuestionImporter questImporter ;
	
	private String id;
	
	private volatile String msg = "正在进行数据分析" ;
	
	private volatile int processSize = 0 ;
	
	private boolean importFailed = false ;
	
	private volatile int persent     = 0 ;
	
	private File qFile;
	
	private User user;
	
	public QustImportTask() {
		this.id = UUID.randomUUID().toString();
	};
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getPersent() {
		if (persent >= 100) return 100;
		if (processSize > 0) {
			// The count is scaled against a fixed 5000 items on top of the 15 set by run; for
			// example 2500 imported gives 40 + 15 = 55. The result is capped at 99 until run ends.
			int p =  (int)((processSize * 1.0 / 5000) * 80) + persent;
			if (p < 100) return p;
			return 99;
		}
		return persent;
	}

	@Override
	public String getMessage() {
		StringBuilder builder = new StringBuilder();
		if (processSize > 0) builder.append("[")
                           	   .append(processSize)
                           	   .append("]");
		builder.append(msg);
		return builder.toString();
	}

	@Override
	public void run() {
		try {
			if (qFile == null || !qFile.exists()) {
				msg = "没有可导入的试题文件";
				return ;
			}
			persent = 15;
			msg     = "正在导入试题文件数据";
			questImporter.doImport(qFile, this);
			// Reached even after importError ran if doImport returns normally, so that message
			// is kept.
			if (!importFailed) msg = "成功完成导入试题数据";
		} catch (Throwable e) {
			msg ="导入试题数据发生系统错误";
			TeachLogger.DEBUG.error("导入试题发生异常",e);
		} finally {
			persent = 100 ;
			// The uploaded file is deleted whether the import succeeded, failed or was never
			// started.
			if (qFile!=null&&qFile.exists()) qFile.delete();
		}
	}

	@Override
	public void importError(String message) {
		importFailed = true ;
		msg = message ;
	}

	@Override
	public void importedSize(int size) {
		this.processSize += size;
	}

	@Override
	public boolean isStopOnError() {
		// Always asks the importer to stop at the first error.
		return true;
	}

	public void doImport(User user, File qFile) {
		// The file and user must be set before queuing, because run and getImportUser read them.
		this.qFile = qFile;
		this.user  = user ;
		taskServer.putAsyncTask(this);
	}

	@Override
	public User getImportUser() {
		return user;
	}

}
