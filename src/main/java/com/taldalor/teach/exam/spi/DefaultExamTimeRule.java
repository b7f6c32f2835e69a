/*
 * Holds one exam's time window and judges, against the system clock, whether check-in and login
 * are open now. init turns a "yyyy-MM-dd" date and an "HH:mm-HH:mm" range into begin and end
 * milliseconds, then replaces the four minute limits with system parameters where they exist.
 * beforeCheckinable, afterCheckinable, loginable and isCurrentTimeEnable compare the current time
 * with these fields. carculateTime lays out one subject's start and submit times from the exam
 * begin. init must run once before the other methods, since until then the window fields stay 0.
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.exam.ExamTimeRule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 默认考试时间控制
 * <p>
 * 默认考试开始前60分钟可以校验准考证，否则此校验无效
 * <p>
 * 使用注意：
 * <br>1、使用时必须先调用 {@link #init(String, String)}方法初始化
 */
public class DefaultExamTimeRule implements ExamTimeRule {
	
	/**
	 * These defaults are in minutes, and the long fields below hold them as milliseconds, so 60
	 * becomes 3600000.
	 */
	private static final byte DefaultBeforeCheckinLimit = 60; // 默认登陆校验前移动分钟数 
	private static final byte DefaultAfterCheckinLimit = 30; // 默认登陆校验后移动分钟数
	private static final byte DefaultBeforeLoginLimit = 10; // 默认考试开始前多少分钟起可登陆
	private static final byte DefaultAfterLoginLimit = 0; // 默认考试开始后多少分钟禁止登陆
	
	/**
	 * A value of 0 here also means "not initialised", and init refuses a second call once it is
	 * set.
	 */
	private long beginRangeTime = 0; // 考试开始时间范围
	/**
	 * After init this is never earlier than beginRangeTime, because a wrapped end is moved forward
	 * a day.
	 */
	private long endRangeTime; // 考试结束时间范围
	private long beforeCheckin = 1000 * 60 * DefaultBeforeCheckinLimit; // 校验考生开始校验时间前推是时间，考试时间的前多少分钟，默认的
	private long afterCheckin = 1000 * 60 * DefaultAfterCheckinLimit; // 校验学生考试后有效的时间，这是在考试开始后的默认30分钟，超出则不再算正常考试
	private long beforeLoginLimit = 1000 * 60 * DefaultBeforeLoginLimit; // 考试开始前多少分钟起可登陆
	private long afterLoginLimit = 1000 * 60 * DefaultAfterLoginLimit; // 考试开始后多少分钟禁止登陆
	private Date examDate; // 考试日期
	private String examTime; // 考试时间

	@Autowired
	private SystemParameterService paramSvr;

	@Override
	public void init(String examDateText, String examTimeText) {
		if (beginRangeTime != 0) {
			throw new RuntimeException("\u8003\u8bd5\u65f6\u95f4\u89c4\u5219\u5668\u4e0d\u80fd\u91cd\u590d\u521d\u59cb\u5316\uff01");
		}
		try {
			examTime = examTimeText;
			SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
			examDate = dateFmt.parse(examDateText);

			// times[0] is the start and times[1] the end. A text with no "-" makes times[1] throw,
			// and the catch at the end of init rethrows it as a RuntimeException.
			String[] times = examTimeText.split("-");
			SimpleDateFormat srcFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			StringBuilder desc = new StringBuilder();
			desc.append(examDateText);
			desc.append(" ");
			desc.append(times[0]);
			StringBuilder end = new StringBuilder();
			end.append(examDateText);
			end.append(" ");
			end.append(times[1]);
			Date begin = srcFmt.parse(desc.toString());
			beginRangeTime = begin.getTime();

			Date endDate = srcFmt.parse(end.toString());
			// 结束时间小于开始时间表示考试跨越了2天
			if(endDate.before(begin)){
			    Calendar calendar = Calendar.getInstance();
			    calendar.setTime(endDate);
			    calendar.add(Calendar.DAY_OF_YEAR, 1);
				endDate = calendar.getTime();
			}
			endRangeTime = endDate.getTime();
			
			// 读取系统参数
			SystemParameter param = paramSvr.findByCode(PARAM_CHECKIN_LIMIT_PREFFIX);
			// Each parameter value is read as whole minutes. A non-numeric value is logged and the
			// default is kept, so init carries on.
			if (param != null) {
				try {
					// 用户系统参数配置 登陆容器时间前
					beforeCheckin = Long.valueOf(param.getParamValue()) * 60 * 1000;
				} catch(Exception e) {
					ExamLogger.DEBUG.error("\u8bfb\u53d6\u7cfb\u7edf\u914d\u7f6e\u6821\u9a8c\u63d0\u524d\u65f6\u95f4\u9650\u5b9a\u53c2\u6570[CHECKIN_LIMIT_PREFFIX]\u5931\u8d25\uff0c\u4f7f\u7528\u9ed8\u8ba4\u6570\u503c60\u5206\u949f", e);
				}
			}
			param = paramSvr.findByCode(PARAM_LATED_LIMITED);
			if (param != null) {
				try {
					// 用户系统参数配置 登陆容器时间后
					afterCheckin = Long.valueOf(param.getParamValue()) * 60 * 1000;
				} catch(Exception e) {
					ExamLogger.DEBUG.error("\u8bfb\u53d6\u7cfb\u7edf\u914d\u7f6e\u6821\u9a8c\u6700\u540e\u65f6\u95f4\u9650\u5b9a\u53c2\u6570[LATED_LIMITED]\u5931\u8d25\uff0c\u4f7f\u7528\u9ed8\u8ba4\u6570\u503c30\u5206\u949f", e);
				}
			}
			// 用户最早可登陆时间范围读取,考试前
			param = paramSvr.findByCode(PARAM_BEFORE_LOGIN_LIMIT);
			if(param != null) {
				try {
					beforeLoginLimit = Long.valueOf(param.getParamValue()) * 60 * 1000;
				} catch(Exception e) {
					ExamLogger.DEBUG.error("\u8bfb\u53d6\u7cfb\u7edf\u914d\u7f6e\u6700\u65e9\u53ef\u767b\u5f55\u65f6\u95f4\u9650\u5b9a[BEFORE_LOGIN_LIMIT]\u5931\u8d25\uff0c\u4f7f\u7528\u9ed8\u8ba4\u6570\u503c10\u5206\u949f", e);
				}
			}
			// 用户最迟可登陆时间范围读取,考试后
			param = paramSvr.findByCode(PARAM_AFTER_LOGIN_LIMIT);
			if(param != null) {
				try {
					afterLoginLimit = Long.valueOf(param.getParamValue()) * 60 * 1000;
				} catch(Exception e) {
					ExamLogger.DEBUG.error("\u8bfb\u53d6\u7cfb\u7edf\u914d\u7f6e\u6700\u8fdf\u53ef\u767b\u5f55\u65f6\u95f4\u9650\u5b9a[AFTER_LOGIN_LIMIT]\u5931\u8d25\uff0c\u4f7f\u7528\u9ed8\u8ba4\u6570\u503c0\u5206\u949f", e);
				}
			}
		} catch (Exception ex) {
			// Fields already assigned keep their values. If the failure comes after beginRangeTime
			// is set, any later init call is refused.
			throw new RuntimeException(ex);
		}
	}

	@Override
	public Date getExamDate() {
		return examDate;
	}

	@Override
	public String getExamTime() {
		return examTime;
	}

	@Override
	public boolean beforeCheckinable() {
		// 在考试开始时间前的一段时间是不可登录
		if (this.beforeCheckin > 0) {
			// With a 9:00 begin and 60 minutes this returns true from 8:00 onward. A limit of 0 or
			// less lifts the restriction.
			return (beginRangeTime - beforeCheckin) <= System
					.currentTimeMillis();
		}
		return true;
	}

	@Override
	public boolean afterCheckinable() {
		// 在考试开始时间后的一段时间是不可登录
		if (this.afterCheckin > 0) {
			// With a 9:00 begin and 30 minutes this returns true up to and including 9:30.
			return (beginRangeTime + afterCheckin) >= System.currentTimeMillis();
		}
		return true;
	}

	@Override
	public long getEndRangeTime() {
		return endRangeTime;
	}

	@Override
	public long getBeginRangeTime() {
		return beginRangeTime;
	}

	/**
	 * It returns 0 when login is allowed. A positive value is the milliseconds until login opens:
	 * a 9:00 begin with 10 minutes at 8:40 gives 600000. A negative value is how far past the late
	 * limit or the exam end now is.
	 */
	@Override
	public long loginable() {
		// 登陆时间范围在考试开始前
		if (this.beforeLoginLimit > 0) {
			// This is the time still left before the exam begins.
			long begin = beginRangeTime - System.currentTimeMillis();
			if (begin > this.beforeLoginLimit) {
				// 用于计算校验时间
				return begin - this.beforeLoginLimit;
			}
		}
		// 登陆时间范围考试开始后
		if (this.afterLoginLimit > 0) {
			long begin = System.currentTimeMillis() - beginRangeTime;
			// beginTime - now < 0 
			if (begin > this.afterLoginLimit) {
				// Here begin is the time elapsed since the start, so the result is negative once
				// that time passes the limit.
				return  this.afterLoginLimit - begin;
			}
		}
		// 登陆时间范围在考试结束后	
		long end = this.endRangeTime - System.currentTimeMillis();
		// A limit of 0 skips its own check. With the default afterLoginLimit of 0, login stays
		// open until the exam end and only turns negative after it.
		if (end < 0) {
			return end;
		}
		return 0;
	}

	@Override
	public boolean isCurrentTimeEnable() {
		long now = System.currentTimeMillis();
		// Both ends are inclusive.
		return this.beginRangeTime <= now
				&& this.endRangeTime >= now;
	}

	@Override
	public void carculateTime(StudentExamInfo studentExamInfo, int delayMinutes) {
		Calendar calendar = Calendar.getInstance();
		// delayMinutes moves the start later. For example, a 9:00 begin, a delay of 15 and a
		// 60-minute paper give 9:15 to 10:15.
		calendar.setTimeInMillis(beginRangeTime + (delayMinutes * 60 * 1000));
		studentExamInfo.setStartTime(calendar.getTime());
		// The parameter code is the operate-time prefix followed by the subject id. Its presence
		// switches on a separate operate end time.
		SystemParameter param = paramSvr.findByCode(SystemParameter.SysCodeEnum.OPERATE_TIME_PREFIX.getCode() + studentExamInfo.getSubjectId());
		calendar.add(Calendar.MINUTE, studentExamInfo.getExamAnswerPaper().getExamDuration());
		if (param == null) {
			// 无需操作停止时间，按答卷时长设置
			studentExamInfo.setSubmitTime(calendar.getTime());
		} else {
			int operateLimit = 0; // 默认操作结束时间就是最后时间
			try {
				operateLimit = Integer.valueOf(param.getParamValue());
			} catch (Exception  ex) {
				ExamLogger.DEBUG.error("读取系统配置实务操作时间参数[" + param.getParamCode() + "]失败，使用默认数值0分钟", ex);
			}
			studentExamInfo.setOperateSubmitTime(calendar.getTime());
			if (operateLimit == 0) {
				studentExamInfo.setSubmitTime(studentExamInfo.getOperateSubmitTime());
			} else {
				// submitTime becomes operateLimit minutes before operateSubmitTime, so an operate
				// end of 10:15 with 10 gives 10:05. Unlike the ordering code, nothing here pulls
				// times back to endRangeTime.
				calendar.add(Calendar.MINUTE, -operateLimit);
				studentExamInfo.setSubmitTime(calendar.getTime());
			}
		}						
	}
}
