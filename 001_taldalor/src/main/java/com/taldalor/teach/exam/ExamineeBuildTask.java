/*
 * Builds a new exam attempt for one student as a background task that reports progress through
 * persent, msg and success. get creates the task with a random id, and doBuild stores the
 * callback, vendor and folder-clearing flag and queues the task. run checks the exam window and
 * the attempt limit, gets a paper for every subject, saves the console record and per-subject
 * StudentExamInfo rows, and builds an Examinee with ordered subjects for the callback. An early
 * return or any exception leaves success false.
 */
package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.exam.Updater;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.dao.ExamSettingDao;
import com.taldalor.teach.exam.service.ExamMngService;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.exam.vo.PaperSettingVO;
import com.taldalor.teach.exam.vo.StudentSettingVO;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ExamineeBuildTask  extends BaseProcessBar implements Runnable
{
private String id;
	
	/**
	 * Progress percentage, raised stage by stage in run. The finally block sets it to 100 whether
	 * or not the build succeeded.
	 */
	private int persent = 10;
	
	private long studentId;
	private int  examSettingId;
	private String ipAddr;
	
	private ExamineeCallback examineeCallback;
	
	private boolean success = false;
	private String msg = "";
	
	@Autowired
	private TaskServer taskServer;
	@Autowired
	private ExamSettingDao examSettingDao;
	
	@Autowired
	private StudentService studentSvr;
	@Autowired	 
	private PaperExtractor paperExtractor;
	@Autowired
	private ExamSubjectService examSubjectSvr;
	
	@Autowired
	private ExamSubjectOrder examSubjectOrder;
	  
	@Autowired 
	private ExamMngService examMngService;
 
	@Autowired
	private ExamPaperService examPaperSvr;
	
	private Vendor vendor;
	

	private boolean ftpStoreClearable = true;  // 是否清空ftp考试暂存目录
	
	private ExamineeBuildTask()
	{
		 
	}
	
	public static ExamineeBuildTask get(long studentId,int examSettingId,String ipAddr)
	{
		ExamineeBuildTask task = new ExamineeBuildTask();
		task.id = UUID.randomUUID().toString();
		task.studentId = studentId;
		task.examSettingId = examSettingId;
		task.ipAddr = ipAddr;
		return task;
	}
	
	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public int getPersent()
	{
		return persent;
	}
	
	@Override
	public String getMessage()
	{
		return msg;
	}
	
	@Override
	public boolean success()
	{
		return success;
	}
	
	@Override
	public void run()
	{
		try
		{
			msg = "";
			
			//判断当前时间，是否在考试时间之内
			ExamSettingVO exam = examSettingDao.select(this.examSettingId);
			
			StudentSettingVO studentSettingVO = this.examSettingDao.getStudentSettingVO(this.studentId, this.examSettingId);
			
			long currentTL = System.currentTimeMillis();
			// Outside the exam's begin and end dates the task stops here with success false.
			if (currentTL < exam.getBeginDate().getTime() || currentTL > exam.getEndDate().getTime())
			{
				msg = "";
				return;
			}
			
			//检查考试次数是否已超过
			if(exam.getExamSize() > 0){
				// An exam size of 0 or less means no limit; e.g. with size 3 and 3 prior attempts
				// the build stops.
				if (studentSettingVO.getExamCount() >= exam.getExamSize()) {
					msg = "";
					return;
					
				}
			}
			
			msg = "";
			persent = 15;
			
			List<PaperSettingVO> papersetList = examSettingDao.findSettingPapers(examSettingId);
			// If a subject is listed twice in the paper settings, the paper from its last entry is
			// kept.
			Map<Long,SubjectSetting> subjectPaperMap = new HashMap<Long, SubjectSetting>(); // key: subjectId
			if(papersetList!=null && papersetList.size()>0){
				for(int i=0; i< papersetList.size();i++){
					PaperSettingVO pst = papersetList.get(i);
					
					SubjectSetting subjectSetting = new SubjectSetting();
					subjectSetting.subjectName = examSubjectSvr.findById(pst.getSubjectId()).getSubjectName();
					subjectSetting.paper = this.paperExtractor.extract(studentSettingVO, pst);
					subjectPaperMap.put(pst.getSubjectId(), subjectSetting);
				}
			}
			
			
			msg = "";
			persent = 30;
			ConsoleInfoVO console = new ConsoleInfoVO();
			console.setIpLock(exam.getIpLock());
			console.setLoginIp(this.ipAddr);
			console.setExamSettingId(exam.getId());
			console.setExamName(exam.getName());
			Student student = studentSvr.getStudent(this.studentId);
			console.setStudentId(this.studentId);
			console.setExamCertId(student.getExamCertId());
			console.setStudentName(student.getStudentName());
			console.setRoomNo(student.getRoomNo());
			
			persent = 35;
			//步骤5： 设置考试科目数、考试试卷
			long[] submitSubejctsts = exam.getLongSubjectId();
			// Subjects come from the exam's subject id array, not from the paper settings, so a
			// subject without a setting is handled below.
			int submitSubejctstsLen = submitSubejctsts.length;
			console.setSubjectSize(submitSubejctstsLen);
			List<StudentExamInfo> infos = new ArrayList<StudentExamInfo>(submitSubejctstsLen);
			
			int cost = 0;
			List<ExamPaper> paperList = new ArrayList<ExamPaper>(submitSubejctstsLen); // 对应科目的试卷
			for(int i=0; i<submitSubejctstsLen; i++){
				long subjectId = submitSubejctsts[i];
				SubjectSetting subjectSetting = subjectPaperMap.get(subjectId);
				
				// 存在考试设置问题(可能在某科目下未设置考试配置)
				if(subjectSetting == null){
					// Falls back to extracting a paper by subject id alone and keeps it in the
					// map.
					subjectSetting = new SubjectSetting();
					subjectSetting.subjectName = examSubjectSvr.findById(subjectId).getSubjectName();
					subjectSetting.paper = paperExtractor.extract(subjectId);
					subjectPaperMap.put(subjectId, subjectSetting);
				}
				
				// Without a paper for a subject the build stops before anything is saved, with the
				// subject name in msg.
				if(subjectSetting.paper == null){
					msg = new StringBuilder("").append(subjectSetting.subjectName).append("").toString();
					
					return;
				}
				
				StudentExamInfo studentExamInfo = new StudentExamInfo();
				//初始化考生各科考试信息
				studentExamInfo.setStudent(student);
				studentExamInfo.setExamInfoStatus(Student.ExamState.NO_LOGIN.getCode()); // 未登录
				studentExamInfo.setSubjectId(subjectId); // 科目id
				studentExamInfo.setSubjectName(subjectSetting.subjectName);
				ExamAnswerPaper examAnswerPaper = new ExamAnswerPaper();
				examAnswerPaper.setStudentId(this.studentId);
				examAnswerPaper.setExamPaper(subjectSetting.paper);
				paperList.add(subjectSetting.paper);  
				examAnswerPaper.setExamDuration(subjectSetting.paper.getPaperMinute());  //考试时长
				// cost totals every paper's minutes and sets the attempt's overall length, e.g. 60
				// + 30 puts the end time 90 minutes after the begin time.
				cost += examAnswerPaper.getExamDuration();
				//考试总分
				examAnswerPaper.setPaperGrade(subjectSetting.paper.getPaperGrade());
				examAnswerPaper.setExamSettingId(exam.getId());
				examAnswerPaper.setExamSettingName(exam.getName());
				examAnswerPaper.setSubjectId(subjectId);
				examAnswerPaper.setVendor(this.vendor.getCode());
				examAnswerPaper.setSubjectName(subjectSetting.subjectName);
				studentExamInfo.setExamAnswerPaper(examAnswerPaper);
				
				infos.add(studentExamInfo);
			}
			
			persent = 50;
			//步骤6：设置开考时间、结束时间
			Calendar instance = Calendar.getInstance();
			//开考时间从当前开始算起 增加从登录页面到开始考试之间过程的耗时
			instance.add(Calendar.SECOND, 2);
			console.setBeginTime(instance.getTime());
			instance.add(Calendar.MINUTE, cost); 
			console.setEndTime(instance.getTime());

			// 试卷时间到达最后的时间限制
			if (ExamSettingVO.TimeMode.SUBMIT_PAPER.isThis(exam.getTimeMode())) {
				// In SUBMIT_PAPER mode the end time is capped at the exam's end date, so a late
				// start gets less than the full total.
				if (console.getEndTime().after(exam.getEndDate())) {
					console.setEndTime(exam.getEndDate());
				}
			}
			
			msg = "";
			persent = 50;
			Examinee examinee = new Examinee(student, exam, console);
			persent = 55;
			examSubjectOrder.doExamOrder(examinee, infos);
			
			persent = 60;
			//设置第一场考试名称
			console.setCurSubjectName(infos.get(0).getSubjectName());
			Updater updater = Updater.get(ConsoleInfoVO.class.getName());
			// This reset runs before the new console is saved, so it can only affect this
			// student's earlier records.
			updater.where("", studentId);
			// 将该考生作答中的记录更新为已交卷
			updater.where("", Student.ExamState.NORMAL_WRITE.getCode());
			updater.update("", Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
			studentSvr.executeUpdater(updater);
			
			persent = 65;
			//步骤7：保存考试信息、考题,保存学生考试时的控制信息	
			examMngService.saveConsoleInfoVO(console);
			//在STUDENT_EXAM_INFO表记录考试科目等考试信息
			persent = 70;
			// The infos take console.getId() after the console has been saved, and are then saved
			// together.
			for(int i=0; i<submitSubejctstsLen; i++) {
				infos.get(i).setConsoleInfoId(console.getId());
			}
			studentSvr.saveStudentExamInfo(infos);
			
			//生成考试科目
			List<ExamSubjectInfo> esif = new ArrayList<ExamSubjectInfo>(submitSubejctstsLen);
			// Each ExamSubjectInfo copies its StudentExamInfo, including the exam order number,
			// after the save. setSubjects then sorts by that order and picks the current subject.
			for(int i=0; i<submitSubejctstsLen; i++) {
				StudentExamInfo subjectStudentExamInfo = infos.get(i);
				ExamSubjectInfo subjectInfo = new ExamSubjectInfo(subjectStudentExamInfo);
				esif.add(subjectInfo);
			}
			//按开考顺序设置考生科目
			examinee.setSubjects(esif);
			
			//清空缓存目录
			if(this.ftpStoreClearable){
				// The student's folder under the FTP upload root is deleted. A failure is only
				// logged and does not stop the build.
				File studentStoreFile = new File(ExamRuntime.getFtpUploadFolder(), String.valueOf(this.studentId));
				if(studentStoreFile.exists()){
					try {
						FileUtils.deleteDirectory(studentStoreFile);
					} catch (Throwable e) {
						TeachLogger.DEBUG.error("", e);
					}
				}
			}
			
			//更新试卷使用次数
			examPaperSvr.increaseUseCount(paperList);
			
			persent = 80;
			//更新学生考试信息  第一次考试日期  最后一次考试日期
			if(studentSettingVO.getFirstExamDate()==null) studentSettingVO.setFirstExamDate(new Date());
			studentSettingVO.setLastExamDate(new Date());
			examSettingDao.update(studentSettingVO);
			
			persent = 90;
			
			// The callback gets the examinee only after every record has been saved, and success
			// is set just after.
			this.examineeCallback.putExaminee(examinee);
			success = true;
		} catch (Throwable e)
		{
			// Exceptions from any stage land here. The log records the student id, the exam
			// setting id and the persent stage reached.
			msg = "";
			
			StringBuilder sb = new StringBuilder();
			sb.append("").append(this.studentId);
			sb.append("").append(this.examSettingId).append("").append(persent).append("");
			TeachLogger.DEBUG.error(sb.toString(), e);
		} finally
		{
			persent = 100;
		}
		
		return;
	}
	
	/**
	 * Must be called before the task runs, since run uses the vendor and the callback; the task is
	 * then queued on the task server.
	 */
	public void doBuild(ExamineeCallback callback,boolean ftpStoreClearable,Vendor vendor) {
		this.vendor = vendor;
		this.ftpStoreClearable = ftpStoreClearable;
		this.examineeCallback = callback;
		taskServer.putAsyncTask(this);
	}
	
	/**
	 * Pairs a subject's name with the paper extracted for it; a null paper makes run stop.
	 */
	private class SubjectSetting{
		private String subjectName;  // 科目名称
		private ExamPaper paper;
	}
}
