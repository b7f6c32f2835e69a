/*
 * Runnable that creates practice exam data for a list of students under one exam setting through
 * Acc369Sender. Set both fields before running; the third argument is always 0L.
 */
package com.taldalor.teach.acc369.sync.task;

import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.acc369.sync.Acc369Sender;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 创建369练习数据任务
 */
public class Create369ExamTask implements Runnable {

	@Autowired
	private Acc369Sender acc369Sender;

	private int examSettingId;

	private List<Long> studentIds;

	private Create369ExamTask() {
	}

	public static Create369ExamTask get() {
		return new Create369ExamTask();
	}

	public int getExamSettingId() {
		return examSettingId;
	}

	public void setExamSettingId(int examSettingId) {
		this.examSettingId = examSettingId;
	}

	public List<Long> getStudentIds() {
		return studentIds;
	}

	public void setStudentIds(List<Long> studentIds) {
		this.studentIds = studentIds;
	}

	public void run() {
		try {
			acc369Sender.createExam(examSettingId, studentIds, 0L);
		} catch (Throwable ex) {
			// Errors are logged, not rethrown, so the executing thread is unaffected.
			ExamLogger.DEBUG.error("修改追加创建369练习数据发生异常", ex);
		}
	}
}
