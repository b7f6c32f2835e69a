/*
 * Gives each subject in an examinee's list an order number and a time slot. Subjects numbered 0
 * get a random number below 1000, and after sorting, the numbers are rewritten as 1 to n. Starting
 * at the console begin time, each subject with no start time is scheduled after the previous one
 * for its exam duration. Subjects with an operate-time parameter also get an operate submit time,
 * and their submit time is that many minutes earlier. Slots that would end after the console end
 * time are moved earlier so that they end at it.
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

public class RandomExamSubjectOrder implements ExamSubjectOrder {
    private ExamSubjecSorter sorter = new ExamSubjecSorter();
    @Autowired
    private SystemParameterService paramSvr;

    @Override
    public void doExamOrder(Examinee examinee, List<StudentExamInfo> list) {
        int length = list.size();
        ArrayList<StudentExamInfo> duplicate = new ArrayList<StudentExamInfo>(length);
        // 未设置顺序号的科目随机分配顺序号
        for (int i = 0; i < length; i++) {
            StudentExamInfo info = list.get(i);
            if (info.getExamOrderNo() == 0) {
                duplicate.add(info);
                // Random numbers mix unnumbered subjects in among numbered ones; the sort is
                // stable, so equal numbers keep their list order.
                info.setExamOrderNo(RandomUtils.nextInt(1000));
            }
        }
        Collections.sort(list, sorter);
        ConsoleInfoVO consoleInfo = examinee.getConsoleInfo();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(consoleInfo.getBeginTime());
        Date endTime = consoleInfo.getEndTime();
        for (int i = 0; i < length; i++) {
            StudentExamInfo info = list.get(i);
            info.setExamOrderNo(i + 1);
            ExamAnswerPaper paper = info.getExamAnswerPaper();
            // Subjects that already have a start time keep their times and do not move the
            // calendar forward.
            if (null == info.getStartTime()) {
                info.setStartTime(calendar.getTime());
                calendar.add(Calendar.MINUTE, paper.getExamDuration());
                SystemParameter param = paramSvr.findByCode(SystemParameter.SysCodeEnum.OPERATE_TIME_PREFIX.getCode() + info.getSubjectId());
                // 没有操作时间参数
                if (param == null) {
                    info.setSubmitTime(calendar.getTime());
                    // 超出考试时间结束，提交时间定在考试时间的结束
                    if (info.getSubmitTime().after(endTime)) {
                        // Example: the console ends at 10:00 and a 30-minute subject would run
                        // 9:45 to 10:15; it becomes 9:30 to 10:00. The calendar stays at 10:15 for
                        // later subjects.
                        long differ = info.getSubmitTime().getTime() - info.getStartTime().getTime();
                        info.setStartTime(new Date(endTime.getTime() - differ));
                        info.setSubmitTime(endTime);
                    }
                } else {
                    int preTime = 0;
                    try {
                        // A value that is not a number is logged and treated as 0 minutes.
                        preTime = Integer.valueOf(param.getParamValue());
                    } catch(Exception e){
                        ExamLogger.DEBUG.error("读取系统配置实务操作时间参数[" + param.getParamCode() + "]失败，使用默认数值0分钟", e);
                    }
                    info.setOperateSubmitTime(calendar.getTime());
                    if (preTime == 0) {
                        info.setSubmitTime(info.getOperateSubmitTime());
                    } else {
                        // Example: a slot ending 10:30 with 20 minutes gives a submit time of
                        // 10:10 and an operate submit time of 10:30; the calendar goes back to
                        // 10:30 for the next subject.
                        calendar.add(Calendar.MINUTE, -preTime);
                        info.setSubmitTime(calendar.getTime());
                        calendar.add(Calendar.MINUTE, preTime);
                    }
                    // 超出考试时间结束，操作时间和提交时间提前一样的分钟数, 前提是存在操作时间
                    if (info.getOperateSubmitTime().after(endTime)) {
                        // All three times move back by the same amount, so the gaps between them
                        // stay the same.
                        long d1 = info.getOperateSubmitTime().getTime() - info.getSubmitTime().getTime();
                        info.setSubmitTime(new Date(endTime.getTime() - d1));
                        long d2 = info.getOperateSubmitTime().getTime() - info.getStartTime().getTime();
                        info.setStartTime(new Date(endTime.getTime() - d2));
                        info.setOperateSubmitTime(endTime);
                    }
                }
            }
        }
    }
}
