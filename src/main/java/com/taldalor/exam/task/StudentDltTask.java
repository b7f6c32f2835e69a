/*
 * Deletes a batch of students in the background and reports progress through the BaseProcessBar
 * methods. A caller takes a fresh instance from get(), and dlt() stores the id strings and hands
 * the task to TaskServer, which calls run(). For each student, run() removes the exam references,
 * the student record, the ExamEngine examinee entry and the student's folder under the FTP upload
 * folder. The volatile counters and msg are written by run() and read while it works by
 * getPersent() and getMessage().
 */
package com.taldalor.exam.task;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.exam.dao.StudentExamDao;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.io.File;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class StudentDltTask extends BaseProcessBar implements Runnable {

	@Autowired
	private StudentService studentSvr;
	
	@Autowired
	private ExamEngine examEngine;
	

	@Autowired
	private TaskServer taskServer;
	
	@Autowired
	private StudentExamDao studentExamDao;
	

	private String[] sids;

	private String id;

	/**
	 * Counts ids handled without an exception, including ids whose student no longer exists.
	 */
	private volatile int processSize;

	private volatile int failSize;

	private volatile int totalSize;

	private volatile String msg = "系统正在分析数据";

	private volatile int persent;

	/**
	 * Each instance gets a random UUID, which getId() returns.
	 */
	private StudentDltTask() {
		this.id = UUID.randomUUID().toString();
	}

	public static StudentDltTask get() {
		return new StudentDltTask();
	}

	@Override
	public void run() {
		totalSize = sids.length;
		File ftpUploadFolder = ExamRuntime.getFtpUploadFolder();
		for (int i = 0; i < totalSize; i++) {
			try {
				// A non-numeric id throws NumberFormatException, which the catch below counts as a
				// failure before the loop moves on.
				long sid = Long.valueOf(sids[i]);
				Student student = studentSvr.getStudent(sid);
				// A missing student counts as processed, not failed, so an id that was already
				// deleted still adds to success.
				if(student == null) {
					processSize++;
					continue;
				}
				msg = "正在删除" + student.getExamCertId();
				// Exam references go before the student row, then the in-memory examinee and the
				// upload folder named by the student id.
				studentExamDao.dltExamRef(student);
				studentSvr.delete(student);
				examEngine.clearExaminee(String.valueOf(student.getStudentId()));
				File file = new File(ftpUploadFolder, String.valueOf(student.getStudentId()));
				if(file.exists()) {
					FileUtils.deleteQuietly(file);
				}
				processSize++;
			} catch (Throwable e) {
				failSize++;
				ExamLogger.DEBUG.error("删除学生[" + sids[i] + "]发生异常", e);
			}
		}
		if(processSize == 0) {
			msg = "系统无法删除学生数据";
		}else if(failSize == 0) {
			msg = "完成数据删除";
		}else {
			msg = "完成数据删除,但有" + failSize + "条数据删除失败";
		}
		persent = 100;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getPersent() {
		// After run() ends the bar shows 100, and before any success it shows a fixed 10. While
		// running, handled ids are scaled to at most 98: 3 of 10 handled gives (int)(0.3 * 98) =
		// 29.
		if(persent >= 100) {
			return 100;
		}
		if (processSize > 0) {
			return (int) (((processSize + failSize) / (totalSize * 1.0))
					* 98.0);
		}
		return 10;
	}

	@Override
	public boolean success() {
		return processSize > 0;
	}

	@Override
	public String getMessage() {
		StringBuilder builder = new StringBuilder();
		// Puts a [done/total] counter before msg, with a red HTML failure count when any id
		// failed, e.g. [7/10<font color='red'>Fail:3</font>].
		if (totalSize > 0) {
			builder.append("[").append(processSize).append("/")
					.append(totalSize);
			if (failSize > 0) {
				builder.append("<font color='red'>Fail:").append(failSize)
						.append("</font>");
			}
			builder.append("]");
		}
		builder.append(msg);
		return builder.toString();
	}

	public void dlt(String[] sids) {
		// Null or empty input returns without queueing, so run() is never started from here
		// without ids.
		if (sids == null || sids.length == 0)
			return;
		this.sids = sids;
		taskServer.putAsyncTask(this);
	}

}
