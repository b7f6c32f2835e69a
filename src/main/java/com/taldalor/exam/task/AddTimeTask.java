/*
 * Writes adjusted exam timing back to storage from a Runnable. Each subject added through
 * addSubjects becomes one update of its student exam info row. One update of the console end time
 * follows. Every update is an Updater keyed by the entity class name and handed to the student
 * service.
 */
package com.taldalor.exam.task;

import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.Updater;
import com.taldalor.teach.exam.ExamSubjectInfo;
import com.taldalor.teach.exam.Examinee;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class AddTimeTask implements Runnable{
    @Autowired private StudentService studentSvr;
    private Examinee examinee;
    private ArrayList<ExamSubjectInfo> esis = new ArrayList<ExamSubjectInfo>(3);
    
    private AddTimeTask() { }

    public static AddTimeTask get(Examinee examinee){
        AddTimeTask task = new AddTimeTask();
        task.examinee = examinee;
        return task;
    }
    public AddTimeTask addSubjects(List<ExamSubjectInfo> list){
        esis.addAll(list);
        return this;
    }
    @Override
    public void run() {
        try{
            int size = esis.size();
            // Subjects are processed in insertion order. If one update throws, the later ones and
            // the console update are skipped, while the earlier ones have already executed.
            for(int i=0;i<size;i++){
                ExamSubjectInfo esi = esis.get(i);
                Updater up = Updater.get(StudentExamInfo.class.getName());
                up.update("startTime", new Date(esi.getStartTime()));
                up.update("submitTime", new Date(esi.getTheorySubmitTime()));
                // Operate submit time and added minutes are written only when positive, so a zero
                // leaves the stored column untouched.
                if (esi.getOperateSubmitTime() > 0) up.update("operateSubmitTime", new Date(esi.getOperateSubmitTime()));
                if (esi.getAddMinuteTime() > 0){
                    up.update("addMinute", esi.getAddMinuteTime());
                    up.update("addCount", esi.getAddCount());
                }
                up.where("studentExamInfoId", esi.getId());
                studentSvr.executeUpdater(up);
            }
            ConsoleInfoVO consoleVO = examinee.getConsoleInfo();
            Updater up = Updater.get(ConsoleInfoVO.class.getName());
            up.where("id", consoleVO.getId());
            up.update("endTime", consoleVO.getEndTime());
            studentSvr.executeUpdater(up);
        }catch(Exception e){
            ExamLogger.DEBUG.error("",e);
        }
    }
}
