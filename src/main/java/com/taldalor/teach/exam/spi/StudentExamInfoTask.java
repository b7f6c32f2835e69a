/*
 * Writes each StudentExamInfo's order number, start and submit times back to storage, plus its
 * operate submit time when one is set. It issues one update per record, keyed by the record's id,
 * and runs as a Runnable.
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.Updater;
import com.taldalor.teach.TeachLogger;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class StudentExamInfoTask implements Runnable {
    @Autowired
    private StudentService studentSvr;
    List<StudentExamInfo> infos;

    StudentExamInfoTask(List<StudentExamInfo> infos) {
        this.infos = infos;
    }

    @Override
    public void run() {
        try {
            int length = infos.size();
            for (int i = 0; i < length; i++) {
                StudentExamInfo info = infos.get(i);
                Updater updater = Updater.get(StudentExamInfo.class.getName());
                updater.update("examOrderNo", info.getExamOrderNo());
                updater.update("startTime", info.getStartTime());
                updater.update("submitTime", info.getSubmitTime());
                // A null operate submit time is left out of the update, so the stored value stays
                // as it is.
                if (info.getOperateSubmitTime() != null) {
                    updater.update("operateSubmitTime", info.getOperateSubmitTime());
                }
                updater.where("studentExamInfoId", info.getStudentExamInfoId());
                studentSvr.executeUpdater(updater);
            }
        } catch (Throwable e) {
            TeachLogger.DEBUG.error("更新考试科目顺序号和时间发生异常", e);
        }
    }
}
