/*
 * Contract for exam time rules: init takes the exam date and time strings, and the other methods
 * report check-in windows, login time, time ranges and the times worked out for a StudentExamInfo.
 */
package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.StudentExamInfo;

import java.util.Date;

public interface ExamTimeRule {
	
	/**
	 * Parameter keys whose own comments give the minute limits they name; each constant's value is
	 * its key name as a string.
	 */
	static final String PARAM_BEFORE_LOGIN_LIMIT      = "BEFORE_LOGIN_LIMIT"     ;//入场前限时分钟
	static final String PARAM_AFTER_LOGIN_LIMIT       = "AFTER_LOGIN_LIMIT"      ;//入场后可考时分钟
	static final String PARAM_LATED_LIMITED           = "LATED_LIMITED"          ;//迟到限时分钟
	static final String PARAM_CHECKIN_LIMIT_PREFFIX   = "CHECKIN_LIMIT_PREFFIX"  ;//签到入场时间

	
	void init( String examDate, String examTime);
	boolean beforeCheckinable();
	boolean afterCheckinable();
	long loginable();
	void carculateTime(StudentExamInfo info, int examDuration);
	long getEndRangeTime();
	long getBeginRangeTime();
	boolean isCurrentTimeEnable();
	Date  getExamDate();
	String  getExamTime();

}
