/*
 * Orders a student's exam subjects and lays out their times back to back from the console record's
 * begin time. Subjects without an order number get a random one, and subject 3 goes last. The list
 * is then sorted with ExamSubjecSorter and renumbered from 1. Each subject still lacking a start
 * time gets a start, submit and possibly operate-submit time, clipped to the console end time.
 * Operate time limits are read from SystemParameterService per subject.
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.exam.ExamSubjectOrder;
import com.taldalor.teach.exam.Examinee;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 默认的考试科目排序，未分配编号的科目按随机编号排序
 */
public class DefaultExamSubjectOrder implements ExamSubjectOrder {
	
	private ExamSubjecSorter sorter = new ExamSubjecSorter();
	
	@Autowired
	private SystemParameterService paramSvr;

	@Override
	public void doExamOrder(Examinee examinee, List<StudentExamInfo> examInfos) {
		// 给还未分配编号的科目分配随机排号
		int examInfoSize = examInfos.size();
		int index = 0;
		List<StudentExamInfo> oldInfos = new ArrayList(examInfoSize);
		for (int i = 0; i < examInfoSize; i++) {
			StudentExamInfo examInfo = examInfos.get(i);
			// Order number 0 marks an unnumbered subject. nextInt(1000) yields 0 to 999, so a
			// random draw can itself be 0.
			if (examInfo.getExamOrderNo() == 0) {
				oldInfos.add(examInfo);
				if (examInfo.getSubjectId() == 3l) {
					// 科目3默认排最后
					examInfo.setExamOrderNo(Integer.MAX_VALUE);
				} else {
					index = RandomUtils.nextInt(1000);
					examInfo.setExamOrderNo(index);
				}
			}
		}
		
		Collections.sort(examInfos, sorter);
		
		ConsoleInfoVO consoleInfo = examinee.getConsoleInfo();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(consoleInfo.getBeginTime());
		Date endTime = consoleInfo.getEndTime();
		for (int i = 0; i < examInfoSize; i++) {
			StudentExamInfo examInfo = examInfos.get(i);
			examInfo.setExamOrderNo(i + 1);
			// 重新设置答卷开始结束时间
			ExamAnswerPaper paper = examInfo.getExamAnswerPaper();
			// 按顺序计算开始结束时间
			if (null == examInfo.getStartTime()) {
				// Subjects that already have a start time keep it and do not advance the calendar
				// cursor, so the next unscheduled subject starts where the previous unscheduled
				// one ended.
				examInfo.setStartTime(calendar.getTime());
				calendar.add(Calendar.MINUTE, paper.getExamDuration());
				SystemParameter param = paramSvr.findByCode(SystemParameter.SysCodeEnum.OPERATE_TIME_PREFIX.getCode() + examInfo.getSubjectId());
				if (param == null) {
					// 无需操作停止时间，按答卷时长设置
					examInfo.setSubmitTime(calendar.getTime());
					// The shift keeps the duration: a 60-minute subject computed to end at 10:00
					// with an end time of 09:45 becomes 08:45 to 09:45.
					if (examInfo.getSubmitTime().after(endTime)) {
						// 结束时间超出了，按倒推设置
						long spanTime = examInfo.getSubmitTime().getTime() - examInfo.getStartTime().getTime();
						examInfo.setStartTime(new Date(endTime.getTime() - spanTime));
						examInfo.setSubmitTime(endTime);
					}
				} else {
					int operateLimit = 0; // 默认操作结束时间就是最后时间
					try {
						operateLimit = Integer.valueOf(param.getParamValue());
					} catch (Exception e) {
						ExamLogger.DEBUG.error("读取系统配置实务操作时间参数[" + param.getParamCode() + "]失败，使用默认数值0分钟", e);
					}
					// With a limit, answering ends operateLimit minutes before the operate
					// deadline. The cursor is moved back and then forward again so the next
					// subject still starts at the operate deadline. For example, start 09:00, 60
					// minutes and limit 10 give submit 09:50 and operate submit 10:00.
					examInfo.setOperateSubmitTime(calendar.getTime());
					if (operateLimit == 0) {
						examInfo.setSubmitTime(examInfo.getOperateSubmitTime());
					} else {
						calendar.add(Calendar.MINUTE, -operateLimit);
						examInfo.setSubmitTime(calendar.getTime());
						calendar.add(Calendar.MINUTE, operateLimit);
					}
					// Past the end time, all three times shift earlier by the same amount, keeping
					// their gaps. With end 09:40, the example above becomes start 08:40, submit
					// 09:30 and operate submit 09:40. The cursor itself is not moved back.
					if (examInfo.getOperateSubmitTime().after(endTime)) {
						// 结束时间超出了，按倒推设置
						long spanTime = examInfo.getOperateSubmitTime().getTime() - examInfo.getSubmitTime().getTime();
						examInfo.setSubmitTime(new Date(endTime.getTime() - spanTime));
						spanTime = examInfo.getOperateSubmitTime().getTime() - examInfo.getStartTime().getTime();
						examInfo.setStartTime(new Date(endTime.getTime() - spanTime));
						examInfo.setOperateSubmitTime(endTime);
					}
				}
			}
		}
	}

}
