/*
 * Copies a subject's start and submit times onto the StudentExamInfo row whose studentExamInfoId
 * equals the subject's id, as one Updater statement run through StudentService.
 */
package com.taldalor.exam.task;

import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.Updater;
import com.taldalor.teach.exam.ExamSubjectInfo;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

public class SubjectTimeUpdateTask implements Runnable {
	
	@Autowired
	private StudentService studentSvr;
	
	ExamSubjectInfo subject;
	
	
	public SubjectTimeUpdateTask(ExamSubjectInfo subject) {
		this.subject = subject;
	}

	@Override
	public void run() {
		try{
			Updater updater = Updater.get(StudentExamInfo.class.getName());
			// Subject times are epoch milliseconds wrapped as Date values.
			updater.update("startTime", new Date(subject.getStartTime()));
			updater.update("submitTime", new Date(subject.getTheorySubmitTime()));
			// Operate submit time is set only when it is positive, so zero leaves the stored
			// column unchanged.
			if(subject.getOperateSubmitTime() > 0) {
				updater.update("operateSubmitTime", new Date(subject.getOperateSubmitTime()));
			}
			updater.where("studentExamInfoId", subject.getId());
			studentSvr.executeUpdater(updater);
		}catch(Throwable e) {
			ExamLogger.DEBUG.error("同步科目考试时间信息失败", e);
		}
		
	}

}
