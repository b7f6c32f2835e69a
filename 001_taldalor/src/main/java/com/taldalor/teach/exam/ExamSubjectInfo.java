/*
 * Holds one student's timing and scores for a single exam subject, copied from a StudentExamInfo
 * and its answer paper by the constructor. All times are epoch milliseconds. getLeaveTime and
 * getOffsetTime compare them with the clock to report the wait until the start or the time left.
 * Subjects form a chain through next, linked by Examinee in exam order, so addMinuteTime on the
 * running subject can carry the same extension to every later subject. Minutes added since the
 * last poll build up in currentAddMinuteTime until syncTime hands them out and resets them.
 */
package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.StudentExamInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExamSubjectInfo implements ExamOrderable {

	private long id;
	private int examOrderNo;
	private String examInfoStatus;
	private long subjectId;
	private String subjectName;

	private long startTime = 0L;
	// 登录的最早时间 _first_login_time
	private Long firstLoginTime = null;
	//理论考试提交时间
	private long theorySubmitTime = 0L;
	// 操作考试提交时间
	private long operateSubmitTime = 0L;
	private long answerPaperId;
	// 理论分数
	private double theoryGrade;
	// 操作分数
	private double operateGrade;
	private long paperId;
	// 考试分钟数
	private int examDuration;
	// 总分
	private double paperGrade;
	// 固定的交卷时间限制
	private int submitTimeLimit = 0;
	// 增加的时间
	private int currentAddMinuteTime = 0;
	// 累计加时的分钟数
	private int addMinuteTime;
	//加时的次数
	private int addCount;
	// 正在提交单项科目中
	private boolean commiting = false;
	// 下一科目
	private ExamSubjectInfo next;
	//vendor code
	private String vendor;
	
	

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public long getAnswerPaperId() {
		return answerPaperId;
	}

	public int getExamDuration() {
		return examDuration;
	}

	public int getSubmitTimeLimit() {
		return submitTimeLimit;
	}

	public void setSubmitTimeLimit(int submitTimeLimit) {
		this.submitTimeLimit = submitTimeLimit;
	}

	public long getId() {
		return id;
	}

	@Override
	public int getExamOrderNo() {
		return examOrderNo;
	}

	public String getExamInfoStatus() {
		return examInfoStatus;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public ExamSubjectInfo getNext() {
		return next;
	}

	public void setNext(ExamSubjectInfo next) {
		this.next = next;
	}

	/**
	 * 返回该科剩余考试的时间
	 * 
	 * @return 负数为距开考的时间,正数为剩余考试时间
	 */
	public long getLeaveTime() {
		// A theory submit time of 0 counts as unset and reports a fixed one hour (3600000 ms)
		// instead of a countdown.
		if (theorySubmitTime == 0) {
			return 3600000L;
		}
		long time = System.currentTimeMillis();
		// 未开考时间大于10秒
		if (startTime > time) {
			// Only a start more than 10 seconds away is reported as a negative wait, e.g. a start
			// 30 s ahead returns -30000. Within 10 s the code falls through to the remaining time,
			// which is clamped at 0.
			long millis = startTime - time;
			if (millis > 10000) {
				return -millis;
			}
		}
		long leave = theorySubmitTime - time;
		return leave < 0 ? 0 : leave;
	}

	public long getOperateSubmitTime() {
		return operateSubmitTime;
	}

	public void setExamInfoStatus(String examInfoStatus) {
		this.examInfoStatus = examInfoStatus;
	}

	public void setTheorySubmitTime(long theorySubmitTime) {
		this.theorySubmitTime = theorySubmitTime;
	}

	public long getTheorySubmitTime() {
		return theorySubmitTime;
	}

	public void setOperateSubmitTime(long operateSubmitTime) {
		this.operateSubmitTime = operateSubmitTime;
	}

	public void setCommiting(boolean commiting) {
		this.commiting = commiting;
	}

	public boolean isCommiting() {
		return commiting;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public double getTheoryGrade() {
		return theoryGrade;
	}

	public void setTheoryGrade(double theoryGrade) {
		this.theoryGrade = theoryGrade;
	}

	public double getOperateGrade() {
		return operateGrade;
	}

	public void setOperateGrade(double operateGrade) {
		this.operateGrade = operateGrade;
	}

	public double getGrade() {
		// Sums the operate and theory grades and rounds half up to two decimals, e.g. 30.5 + 59.25
		// gives 89.75.
		return new BigDecimal((this.operateGrade * 100 + this.theoryGrade * 100) / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public long getPaperId() {
		return paperId;
	}

	public Long getFirstLoginTime() {
		return firstLoginTime;
	}

	public void setFirstLoginTime(long loginTime) {
		this.firstLoginTime = loginTime;
	}

	public int getAddMinuteTime() {
		return addMinuteTime;
	}

	/**
	 * Extends this subject through doAddTime and always adds the minutes to the running totals and
	 * the add count. Only if this subject was still in progress does it walk the next chain with
	 * the same minutes. It then returns this subject plus each later one whose deadline moved;
	 * otherwise it returns null and leaves later subjects untouched.
	 */
	public List<ExamSubjectInfo> addMinuteTime(int minutes) {
		boolean first = doAddTime(this, minutes);
		// Pending minutes for syncTime, while addMinuteTime is the cumulative total seeded from
		// the stored record.
		currentAddMinuteTime += minutes;
		this.addMinuteTime += minutes;
		this.addCount++;
		if (first) {
			ArrayList<ExamSubjectInfo> list = new ArrayList<ExamSubjectInfo>(3);
			list.add(this);
			ExamSubjectInfo item = this.next;
			while (item != null) {
				if (doAddTime(item, minutes)) {
					list.add(item);
				}
				item = item.next;
			}
			return list;
		}
		return null;
	}

	/**
	 * Converts minutes to milliseconds, capped at the subject's full duration, e.g. adding 90
	 * minutes to a 60-minute paper adds only 60. Returns true if a submit deadline was not yet
	 * past and was pushed back.
	 */
	private boolean doAddTime(ExamSubjectInfo subjectInfo, int minutes) {
		long millis = minutes * 60 * 1000;
		if (millis > (subjectInfo.getExamDuration() * 60 * 1000)) {
			millis = subjectInfo.getExamDuration() * 60 * 1000;
		}

		long now = System.currentTimeMillis();
		boolean isexamming = false;

		// 考试未开始，则增加开考时间
		if (subjectInfo.getStartTime() > now) {
			// Before the start, the start time moves as well, so the whole window shifts by the
			// same amount.
			subjectInfo.setStartTime(subjectInfo.getStartTime() + millis);
		} else {
			// 考试中，则只能增加耗时
			long consume = subjectInfo.getExamDuration() * 60 * 1000;
			// During the exam the extension is trimmed so a deadline ends no more than one
			// duration from now, e.g. with a 60-minute paper, theory due in 50 minutes and 20
			// added, millis becomes 10 minutes.
			if (subjectInfo.getOperateSubmitTime() >= now) {
				if (subjectInfo.getOperateSubmitTime() + millis - now > consume) {
					millis = (now + consume) - subjectInfo.getOperateSubmitTime();
				}
			}
			if (subjectInfo.getTheorySubmitTime() >= now) {
				if (subjectInfo.getTheorySubmitTime() + millis - now > consume) {
					millis = (now + consume) - subjectInfo.getTheorySubmitTime();
				}
			}
		}

		// A zero operate submit time is treated as unset and left unchanged.
		if (subjectInfo.getOperateSubmitTime() > 0 && subjectInfo.getOperateSubmitTime() >= now) {
			subjectInfo.setOperateSubmitTime(subjectInfo.getOperateSubmitTime() + millis);
			isexamming = true;
		}
		if (subjectInfo.getTheorySubmitTime() >= now) {
			subjectInfo.setTheorySubmitTime(subjectInfo.getTheorySubmitTime() + millis);
			isexamming = true;
		}
		return isexamming;
	}

	public void setExamOrderNo(int examOrderNo) {
		this.examOrderNo = examOrderNo;
	}

	/**
	 * 返回时间偏移量(秒): 正数为距开考的时间, 负数为已超过交卷时间
	 */
	public int getOffsetTime() {
		// Offset is in seconds, truncated toward zero, e.g. 90.5 s before the start gives 90. It
		// is 0 while running. Once both deadlines have passed, the operate one, when set, is used.
		int offset = 0;
		long now = System.currentTimeMillis();
		if (now < startTime) {
			offset = (int) ((startTime - now) / 1000);
		} else if (operateSubmitTime > 0 && now > operateSubmitTime) {
			offset = (int) ((operateSubmitTime - now) / 1000);
		} else if (now > theorySubmitTime) {
			offset = (int) ((theorySubmitTime - now) / 1000);
		}
		return offset;
	}

	/**
	 * Start time, theory submit time and the answer paper with its exam paper are read without
	 * null checks. Operate submit time and login time are optional and keep their defaults when
	 * null.
	 */
	public ExamSubjectInfo(StudentExamInfo exinfo) {
		this.id = exinfo.getStudentExamInfoId();
		this.examOrderNo = exinfo.getExamOrderNo();
		this.examInfoStatus = exinfo.getExamInfoStatus();
		this.subjectId = exinfo.getSubjectId();
		this.subjectName = exinfo.getSubjectName();
		this.startTime = exinfo.getStartTime().getTime();
		this.addCount = exinfo.getAddCount();
		this.addMinuteTime = exinfo.getAddMinute();
		this.theorySubmitTime = exinfo.getSubmitTime().getTime();
		if (exinfo.getOperateSubmitTime() != null) {
			this.operateSubmitTime = exinfo.getOperateSubmitTime().getTime();
		}
		if (exinfo.getLoginTime() != null) {
			this.firstLoginTime = exinfo.getLoginTime().getTime();
		}
		ExamAnswerPaper answerPaper = exinfo.getExamAnswerPaper();
		this.answerPaperId = answerPaper.getExamineeId();
		this.theoryGrade = answerPaper.getTheoryGrade();
		this.operateGrade = answerPaper.getOperateGrade();
		this.paperId = answerPaper.getExamPaper().getPaperId();
		this.examDuration = answerPaper.getExamDuration();
		this.paperGrade = answerPaper.getPaperGrade();
		this.vendor = answerPaper.getVendor();
	}

	public double getPaperGrade() {
		return paperGrade;
	}

	/**
	 * Returns the minutes added since the previous call and clears them, so each extension is
	 * reported once, e.g. two adds of 5 then a call gives 10, and the next call gives 0.
	 */
	public int syncTime() {
		if (this.currentAddMinuteTime > 0) {
			int val = this.currentAddMinuteTime;
			this.currentAddMinuteTime = 0;
			return val;
		}
		return 0;
	}

	public int getAddCount() {
		return addCount;
	}

}
