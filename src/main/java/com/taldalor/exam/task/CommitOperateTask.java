/*
 * Persists the results of submitted exam subjects from a Runnable and then updates the examinee's
 * console record. Callers build the task with get, queue subjects through addSubmitSubject(s) and
 * cascadeUpdate, and optionally call setSubjectAllDone before running it. run saves scores,
 * status, history and check times per submitted subject. It then rewrites timing for the cascade
 * subjects and ends with one console update. The submitIds string on the in-memory console info
 * carries state from the first stage to the last.
 */
package com.taldalor.exam.task;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.Updater;
import com.taldalor.exam.service.StudentExamService;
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

public class CommitOperateTask implements Runnable{
	private List<ExamSubjectInfo> submitSubjects;
	private ArrayList<ExamSubjectInfo> cascadeUpdateSubjects;
	private Examinee examinee;
	/**
	 * When true, run also marks the console as submitted, records its end time and duration, and
	 * increases the exam count.
	 */
	private boolean subjectAllDone = false;
	private ExamEngine examEngine;
	
	@Autowired private StudentService studentSvr;
	@Autowired private StudentExamService studentExamSvr;
	@Autowired private ExamSettingDao examSettingDao;
	@Autowired private StatBizDao statBizDao;
	
	private CommitOperateTask(){
	}
	
	public static CommitOperateTask get(ExamEngine examEngine,Examinee examinee){
		CommitOperateTask task = new CommitOperateTask();
		task.examEngine = examEngine;
		task.examinee = examinee;
		return task;
	}
	
	/**
	 * The first list passed in is kept by reference, not copied, so later additions also land in
	 * the caller's list.
	 */
	public CommitOperateTask addSubmitSubjects(List<ExamSubjectInfo> subjects){
		if (submitSubjects==null) {
			submitSubjects = subjects;
		}else{
			submitSubjects.addAll(subjects);
		}
		return this;
	}
	
	public CommitOperateTask addSubmitSubject(ExamSubjectInfo subject){
		if (submitSubjects==null) submitSubjects = new ArrayList<ExamSubjectInfo>(2);
		submitSubjects.add(subject);
		return this;
	}
	
	public void setSubjectAllDone(boolean subjectAllDone){
		this.subjectAllDone = subjectAllDone;
	}
	
	public CommitOperateTask cascadeUpdate(ExamSubjectInfo esi){
		if (cascadeUpdateSubjects==null) cascadeUpdateSubjects = new ArrayList<ExamSubjectInfo>(1);
		cascadeUpdateSubjects.add(esi);
		return this;
	}
	
	@Override
	public void run() {
        try{
            // Either list may never have been created; a null list counts as zero subjects.
            int size = submitSubjects==null?0:submitSubjects.size();
            int cascadeUpdateSubjectsSize = cascadeUpdateSubjects==null?0:cascadeUpdateSubjects.size();
            ExamSubjectInfo esi = null;
            ConsoleInfoVO consoleInfo = examinee.getConsoleInfo();
            if (size > 0){ //交卷科目
                // Working copy of the submitted subject ids. It is extended below, set back on
                // consoleInfo, and persisted by the final console update.
                String submitIds = consoleInfo.getSubmitIds();
                Date checkTime = examinee.getExamSetting().getCheckLimit();
                long jj=0;
                for(int i=0;i<size;i++){
                    esi = submitSubjects.get(i);
                    // The answer paper id serves as the examinee id when saving the theory,
                    // operate and total grades.
                    ExamAnswerPaper eap = new ExamAnswerPaper();
                    eap.setExamineeId(esi.getAnswerPaperId());
                    eap.setTheoryGrade(esi.getTheoryGrade());
                    eap.setOperateGrade(esi.getOperateGrade());
                    eap.setExamGrade(esi.getGrade());
                    studentExamSvr.saveScore(eap);

                    Updater up = Updater.get(StudentExamInfo.class.getName());
                    up.where("studentExamInfoId", esi.getId());
                    up.update("examInfoStatus", esi.getExamInfoStatus());
                    up.update("operateSubmitTime", new Date(esi.getOperateSubmitTime()));
                    studentSvr.executeUpdater(up);
                    
                    // The history row is always marked as a normal submission here, whatever the
                    // subject's own status checked further down.
                    up = Updater.get(StudentExamHistory.class.getName());
                    up.update("examState", Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
                    up.update("hisGrade", esi.getGrade());
                    up.update("hisTime",new Date(esi.getOperateSubmitTime()));
                    int useDuration = 0;
                    //用时按分钟四舍五入
                    if(esi.getFirstLoginTime() != null && esi.getFirstLoginTime() > esi.getStartTime()){
                    	jj = (esi.getOperateSubmitTime() - esi.getFirstLoginTime())/1000;
                    	useDuration = (int)(jj/60);
                    	if (jj % 60 >= 30) useDuration++;
                    }else{
                    	jj = (esi.getOperateSubmitTime() - esi.getStartTime())/1000;
                    	useDuration = (int)(jj/60);
                    	if (jj % 60 >= 30) useDuration++;
                    }
                    // A submit time earlier than the chosen start gives a negative duration, which
                    // is stored as 0.
                    up.update("useDuration", useDuration<0?0:useDuration);
                    up.where("studentId", examinee.getId());
                    up.where("examineeId", esi.getAnswerPaperId());
                    studentSvr.executeUpdater(up);
                    if(Student.ExamState.NORMAL_PAPER_SUBMIT.isState(esi.getExamInfoStatus())){
	                    if (submitIds==null || submitIds.length()==0){
	                        submitIds = esi.getSubjectId()+";";
	                    }else{
	                        // Ids are kept as "id;" entries. indexOf finds an inner entry, and
	                        // startsWith finds the first one, which has no leading semicolon. With
	                        // "12;34;", id 34 or 12 is skipped, while id 4 is appended to give
	                        // "12;34;4;".
	                        if (submitIds.indexOf(";"+esi.getSubjectId()+";") == -1 && !submitIds.startsWith(esi.getSubjectId()+";")){
	                            submitIds += esi.getSubjectId()+";";
	                        }
	                    }
	
	                    consoleInfo.setSubmitIds(submitIds);
                    }
                    // A configured check limit is copied onto the history row matched by console
                    // info id and answer paper id.
                    if (checkTime != null){
                        up = Updater.get(StudentExamHistory.class.getName());
                        up.where("consoleInfoId", consoleInfo.getId());
                        up.where("examineeId", esi.getAnswerPaperId());
                        up.update("checkTime", checkTime);
                        studentSvr.executeUpdater(up);
                    }
                }
            }
            if (cascadeUpdateSubjectsSize > 0){ //回切科目需要更新的信息
            	for(int i=0;i<cascadeUpdateSubjectsSize;i++){
            		esi = cascadeUpdateSubjects.get(i);
                    // Each cascade subject rewrites status and the start and theory submit times;
                    // operate submit time is written only when positive.
                    Updater up = Updater.get(StudentExamInfo.class.getName());
                    up.where("studentExamInfoId", esi.getId());
                    up.update("examInfoStatus", esi.getExamInfoStatus());
                    up.update("startTime", new Date(esi.getStartTime()));
                    up.update("submitTime", new Date(esi.getTheorySubmitTime()));
                    if (esi.getOperateSubmitTime() > 0) up.update("operateSubmitTime", new Date(esi.getOperateSubmitTime()));
                    studentSvr.executeUpdater(up);
            	}
            }
            // Reached even when both lists are empty, so submitIds and the current subject name
            // are persisted on every run that gets this far.
            Updater up = Updater.get(ConsoleInfoVO.class.getName());
            up.where("id", consoleInfo.getId());
            up.update("submitIds", consoleInfo.getSubmitIds());
            up.update("curSubjectName", consoleInfo.getCurSubjectName());
            if (subjectAllDone){
                up.update("examState", Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
                up.update("endTime", new Date(examinee.getEndtime()));
                // Total duration runs from the console begin time to the examinee end time,
                // rounded to minutes the same way as per subject.
                long jj = (examinee.getEndtime() - consoleInfo.getBeginTime().getTime()) / 1000;
                int use = (int)(jj/60);
                if (jj % 60 >= 30) use++;
                up.update("useDuration", use<0?0:use);
                // A positive manage state is persisted, and the examinee is removed from the
                // engine by its id as a string.
                if (consoleInfo.getManageState() > 0){
                    up.update("manageState", consoleInfo.getManageState());
                    examEngine.clearExaminee(String.valueOf(examinee.getId()));
                }

                // Both calls run before the console update executes. If either throws, that update
                // is skipped and the error is only logged below.
                examSettingDao.increaseExamCount(consoleInfo.getExamSettingId(), examinee.getId());
                statBizDao.insertStatTask("t2_consoleInfo", consoleInfo.getId().toString());
            }
            studentSvr.executeUpdater(up);

        }catch(Exception e){
            ExamLogger.DEBUG.error("",e);
        }
	}
	

}
