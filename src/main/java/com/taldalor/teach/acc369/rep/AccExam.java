/*
 * Holds one exam job with times in epoch milliseconds, its examinees and question summaries. It
 * derives the local exam settings and a duration in minutes from those values.
 */
package com.taldalor.teach.acc369.rep;

import com.taldalor.teach.exam.vo.ExamSettingVO;

import java.util.Date;
import java.util.List;

public class AccExam {
	private String jobId;
	private String jobName;
	private int subjectId;
	private long startTime;
	private long endTime;
	private long publishAnswerTime;
	private long createTime;
	private long createUserId;
	/**
	 * Read only by getExamDuration, which divides it by 60 to get minutes.
	 */
	private int limitTime;
	private List<AccExaminee> students;
	private List<AccExamQuestion> questionSummies;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/**
	 * Returns the same subjectId as getSubjectId; toExamSettingVO uses this accessor.
	 */
	public int getLocalSubjectId() {
		return subjectId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getPublishAnswerTime() {
		return publishAnswerTime;
	}

	public void setPublishAnswerTime(long publishAnswerTime) {
		this.publishAnswerTime = publishAnswerTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(long createUserId) {
		this.createUserId = createUserId;
	}

	public List<AccExaminee> getStudents() {
		return students;
	}

	public void setStudents(List<AccExaminee> students) {
		this.students = students;
	}

	public List<AccExamQuestion> getQuestionSummies() {
		return questionSummies;
	}

	public void setQuestionSummies(List<AccExamQuestion> questionSummies) {
		this.questionSummies = questionSummies;
	}

	/**
	 * Prefers limitTime over the time window and never returns less than 1. Example: limitTime
	 * 5400 gives 90; with limitTime 0 and a window of 2,700,000 ms it gives 45; a window of 30
	 * seconds or an end before the start gives 1.
	 */
	public int getExamDuration() {
		int durationInt = 0;
		if (limitTime > 0) {
			durationInt = limitTime / 60;
		} else {
			// Integer division and the cast drop any partial minute.
			durationInt = (int) ((endTime - startTime) / (1000 * 60));
		}
		if (durationInt > 0) {
			return durationInt;
		} else {
			return 1;
		}
	}

	public ExamSettingVO toExamSettingVO() {
		ExamSettingVO setting = new ExamSettingVO();
		setting.setBeginDate(new Date(startTime));
		setting.setEndDate(new Date(endTime));
		// A publish time of 0 or less leaves the check limit unset.
		if (this.publishAnswerTime > 0) {
			setting.setCheckLimit(new Date(publishAnswerTime));
		}
		setting.setCreateDate(new Date(createTime));
		// Every converted exam gets size 1 and no IP lock.
		setting.setExamSize(1);
		setting.setIpLock(ExamSettingVO.IpLock.NONE.getCode());
		setting.setName(jobName);
		// The subject list is written as the id followed by a semicolon, e.g. subject 2 gives
		// "2;".
		setting.setSubjectIds(this.getLocalSubjectId() + ";");
		return setting;
	}

}
