/*
 * Saves one examinee's paper submissions and the exam record's new state as a background Runnable.
 * A caller creates the task with get, queues subjects to score with addSubmitSubject(s), queues
 * subjects that only need their status and times copied with cascadeUpdate, optionally calls
 * setSubjectAllDone, and then runs it. run scores each submitted subject, updates its exam-info
 * and history rows and adds its subject id to the console info's submitIds. It then applies the
 * cascade updates and writes the console record once at the end, closing the whole exam when all
 * subjects are done. Any exception is logged and swallowed, so updates already executed stay
 * applied.
 */
package com.taldalor.exam.task;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ScoreCalculater;
import com.taldalor.exam.Updater;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.exam.ExamSubjectInfo;
import com.taldalor.teach.exam.Examinee;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.stat.dao.StatBizDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class CommitPaperTask implements Runnable {

    /**
     * Subjects that run scores and writes; after addSubmitSubjects this may be the caller's own
     * list.
     */
    private List<ExamSubjectInfo> submitSubjects;

    /**
     * Subjects whose status, start and submit times are copied to their exam-info row without
     * scoring.
     */
    private ArrayList<ExamSubjectInfo> cascadeUpdateSubjects;

    private Examinee examinee;

    private ExamEngine examEngine;

    /**
     * When true, run also marks the whole exam as submitted and records its end time, duration and
     * counts.
     */
    private boolean subjectAllDone = false;

    @Autowired
    private StudentService studentSvr;

    @Autowired
    private ScoreCalculater scoreCalculater;

    @Autowired
    private StatBizDao statBizDao;

    @Autowired
    private ExamSettingDao examSettingDao;

    private CommitPaperTask() {
    }

    /**
     * The constructor is private, so this is the only way to create a task; it binds the engine
     * and examinee that run reads.
     */
    public static CommitPaperTask get(ExamEngine examEngine, Examinee examinee) {
        CommitPaperTask task = new CommitPaperTask();
        task.examinee = examinee;
        task.examEngine = examEngine;
        return task;
    }

    /**
     * The first call keeps the given list itself rather than a copy, so later additions through
     * either add method go into that same list.
     */
    public CommitPaperTask addSubmitSubjects(List<ExamSubjectInfo> submitSubjects) {
        if (this.submitSubjects == null) {
            this.submitSubjects = submitSubjects;
        } else {
            this.submitSubjects.addAll(submitSubjects);
        }
        return this;
    }

    /**
     * Creates the list lazily, so a task with no submitted subjects keeps it null and run treats
     * it as size 0.
     */
    public CommitPaperTask addSubmitSubject(ExamSubjectInfo info) {
        if (submitSubjects == null) {
            submitSubjects = new ArrayList<>(2);
        }
        submitSubjects.add(info);
        return this;
    }

    public void setSubjectAllDone(boolean subjectAllDone) {
        this.subjectAllDone = subjectAllDone;
    }

    /**
     * Returns this so calls can be chained, the same as the add methods.
     */
    public CommitPaperTask cascadeUpdate(ExamSubjectInfo info) {
        if (cascadeUpdateSubjects == null) {
            cascadeUpdateSubjects = new ArrayList<ExamSubjectInfo>(1);
        }
        cascadeUpdateSubjects.add(info);
        return this;
    }

    public void run() {
        try {
            // A null list counts as zero, so a task with nothing queued still writes the console
            // record at the end of run.
            int sz = submitSubjects == null ? 0 : submitSubjects.size();
            int updateSz = cascadeUpdateSubjects == null ? 0
                    : cascadeUpdateSubjects.size();
            Updater updater = null;

            ConsoleInfoVO consoleInfo = examinee.getConsoleInfo();
            if (sz > 0) {
                // submitIds is read once and built up locally across the loop, then stored back on
                // consoleInfo for each submitted subject.
                String submitIds = consoleInfo.getSubmitIds();
                Date checkLimit = examinee.getExamSetting().getCheckLimit();
                for (int i = 0; i < sz; i++) {
                    ExamSubjectInfo info = submitSubjects.get(i);
                    //处理分数
                    scoreCalculater.calculate(info);
                    //更新studentexaminfo表
                    updater = Updater.get(StudentExamInfo.class.getName());
                    // Scoring runs first, so the status written here is the one the calculator may
                    // have set on info.
                    updater.where("studentExamInfoId", info.getId());
                    updater.update("examInfoStatus", info.getExamInfoStatus());
                    updater.update("submitTime",
                            new Date(info.getTheorySubmitTime()));
                    // The operate submit time is written only when positive, so a subject without
                    // it keeps its stored value.
                    if (info.getOperateSubmitTime() > 0) {
                        updater.update("operateSubmitTime",
                                new Date(info.getOperateSubmitTime()));
                    }

                    studentSvr.executeUpdater(updater);
                    //更新导出考试记录
                    updater = Updater.get(StudentExamHistory.class.getName());
                    updater.update("examState",
                            Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());

                    updater.update("hisGrade", info.getGrade());
                    updater.update("hisTime",
                            new Date(info.getTheorySubmitTime()));

                    // Minutes used count from first login when it is later than the scheduled
                    // start, else from the start, rounded half up; for example 150 seconds gives 2
                    // minutes with 30 left over, so 3, while 89 seconds gives 1.
                    int diff = 0;
                    if (info.getFirstLoginTime() != null
                            && info.getFirstLoginTime() > info.getStartTime()) {
                        diff = (int) ((info.getTheorySubmitTime() - info
                                .getFirstLoginTime()) / 1000);
                        diff = diff / 60 + ((diff % 60 >= 30) ? 1 : 0);
                    } else {
                        diff = (int) ((info.getTheorySubmitTime() - info
                                .getStartTime()) / 1000);
                        diff = diff / 60 + ((diff % 60 >= 30) ? 1 : 0);
                    }

                    // A submit time before the reference time gives a negative count, which is
                    // stored as 0.
                    updater.update("useDuration", (diff < 0) ? 0 : diff);

                    // The history row is matched by both student and answer paper, so only this
                    // subject's record changes.
                    updater.where("studentId", examinee.getId());
                    updater.where("examineeId", info.getAnswerPaperId());
                    studentSvr.executeUpdater(updater);

                    // Only subjects whose status is a normal submission are added to submitIds.
                    if (Student.ExamState.NORMAL_PAPER_SUBMIT.isState(info
                            .getExamInfoStatus())) {
                        if (submitIds == null || submitIds.length() == 0) {
                            submitIds = info.getSubjectId() + ";";
                        } else {
                            // Ids are stored as "a;b;" with each one ended by ';'. Checking ";id;"
                            // and the leading "id;" prevents duplicates: with "12;3;", adding 3
                            // finds ";3;" and is skipped, while adding 1 does not match "12;" and
                            // gives "12;3;1;".
                            if (submitIds.indexOf(";" + info.getSubjectId()
                                    + ";") == -1
                                    && !submitIds.startsWith(info.getSubjectId()
                                    + ";")) {
                                submitIds += info.getSubjectId() + ";";
                            }
                        }
                        consoleInfo.setSubmitIds(submitIds);
                    }

                    //检查提醒
                    if (checkLimit != null) {
                        // When the exam setting has a check limit, the matching history row gets
                        // it as its check time.
                        updater = Updater.get(StudentExamHistory.class.getName());
                        updater.where("consoleInfoId", consoleInfo.getId());
                        updater.where("examineeId", info.getAnswerPaperId());
                        updater.update("checkTime", checkLimit);
                        studentSvr.executeUpdater(updater);
                    }
                }
            }

            //级联更新科目的状态、开始时间和提交时间
            if (updateSz > 0) {
                // Cascade subjects also get their start time rewritten; they are not scored and
                // their history rows are not touched.
                for (int i = 0; i < updateSz; i++) {
                    ExamSubjectInfo info = cascadeUpdateSubjects.get(i);
                    updater = Updater.get(StudentExamInfo.class.getName());
                    updater.where("studentExamInfoId", info.getId());
                    updater.update("examInfoStatus", info.getExamInfoStatus());
                    updater.update("startTime", new Date(info.getStartTime()));
                    updater.update("submitTime",
                            new Date(info.getTheorySubmitTime()));
                    if (info.getOperateSubmitTime() > 0) {
                        updater.update("operateSubmitTime",
                                new Date(info.getOperateSubmitTime()));
                    }
                    studentSvr.executeUpdater(updater);
                }
            }

            //更新考试记录
            updater = Updater.get(ConsoleInfoVO.class.getName());
            // The console record is always written, with submitIds as built in the loop above.
            updater.where("id", consoleInfo.getId());
            updater.update("submitIds", consoleInfo.getSubmitIds());
            updater.update("curSubjectName", consoleInfo.getCurSubjectName());

            if (subjectAllDone) {
                examinee.setExamState(Student.ExamState.NORMAL_PAPER_SUBMIT
                        .getCode());
                updater.update("examState",
                        Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
                updater.update("endTime", new Date(examinee.getEndtime()));
                // The total duration runs from the console begin time to the examinee's end time,
                // with the same half-up minute rounding.
                int diff = (int) ((examinee.getEndtime() - consoleInfo
                        .getBeginTime().getTime()) / 1000);
                diff = diff / 60 + ((diff % 60 >= 30) ? 1 : 0);
                updater.update("useDuration", (diff < 0) ? 0 : diff);
                // A positive manage state is saved and the examinee is also removed from the
                // engine.
                if (consoleInfo.getManageState() > 0) {
                    updater.update("manageState", consoleInfo.getManageState());
                    examEngine.clearExaminee(String.valueOf(examinee.getId()));
                }
                //更新总交卷次数
                examSettingDao.increaseExamCount(consoleInfo.getExamSettingId(), examinee.getId());
                //统计
                statBizDao.insertStatTask("t2_consoleInfo", consoleInfo.getId().toString());
            }

            // A single write holds all console changes, including the completion fields set above
            // when subjectAllDone is true.
            studentSvr.executeUpdater(updater);
        } catch (Exception e) {
            // Errors are only logged, so a failure partway leaves earlier subjects updated and the
            // console record unwritten.
            ExamLogger.DEBUG.error("", e);
        }
    }
}
