/*
 * Builds one examinee's exam session in the background. get creates the task for a student, exam
 * setting and IP address. doBuild stores the callback, vendor and clear flag, then hands the task
 * to the task server, which later calls run. run checks the exam window and the attempt limit,
 * picks a paper for each subject, builds and saves the console and per-subject records, and passes
 * the finished Examinee to the callback. Progress and status text sit in volatile fields that
 * other threads read through getPersent, getMessage and success while run works.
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
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ExamineeBuildTask extends BaseProcessBar implements Runnable {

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
	// 清空实务存储器
	private boolean ftpStoreClearable = true;

	private String id;
	/**
	 * Progress percentage, raised step by step inside run and forced to 100 in the finally block;
	 * volatile so threads polling getPersent see the latest value.
	 */
	private volatile int persent = 10;
	private long studentId;
	private int examSettingId;
	private String ipAddr;
	private ExamineeCallback examineeCallback;

	/**
	 * Becomes true only on the last step of run, so every early return and every caught error
	 * leaves it false.
	 */
	private volatile boolean success = false;
	private volatile String msg = "正在加载考试数据";

	/**
	 * Instances come only from get, which assigns a random UUID as the task id.
	 */
	private ExamineeBuildTask() {
	}

	public static ExamineeBuildTask get(long studentId, int examSettingId,
			String ipAddr) {
		ExamineeBuildTask task = new ExamineeBuildTask();
		task.id = UUID.randomUUID().toString();
		task.studentId = studentId;
		task.examSettingId = examSettingId;
		task.ipAddr = ipAddr;
		return task;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getPersent() {
		return persent;
	}

	@Override
	public String getMessage() {
		return msg;
	}

	@Override
	public boolean success() {
		return success;
	}

	/**
	 * 生成
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			msg = "正在校验信息";
			ExamSettingVO vo = examSettingDao.select(examSettingId);
			StudentSettingVO studentSettingVO = examSettingDao
					.getStudentSettingVO(studentId, examSettingId);
			long currentTimeMillis = System.currentTimeMillis();
			// Rejects attempts outside the setting's begin and end dates; success stays false and
			// msg explains why.
			if (currentTimeMillis < vo.getBeginDate().getTime()
					|| currentTimeMillis > vo.getEndDate().getTime()) {
				msg = "考试有效期限制";
				return;
			}

			// An exam size of 0 means no attempt limit; with size 3, a student whose exam count is
			// already 3 is refused.
			if (vo.getExamSize() > 0
					&& studentSettingVO.getExamCount() >= vo.getExamSize()) {
				msg = "考试次数限制";
				return;
			}

			msg = "正在抽取试卷";
			persent = 15;
			// 抽取试卷
			List<PaperSettingVO> paperSettings = examSettingDao
					.findSettingPapers(examSettingId);
			// 试卷设置
			HashMap<Long, SubjectSetting> subjectSettings = new HashMap<Long, SubjectSetting>();
			// Configured paper settings are handled first, so their subjects use the student-aware
			// extract; a later setting with the same subject id replaces the earlier entry in the
			// map.
			if (paperSettings != null && paperSettings.size() > 0) {
				for (int i = 0; i < paperSettings.size(); i++) {
					PaperSettingVO paperSetting = paperSettings.get(i);
					SubjectSetting setting = new SubjectSetting();
					setting.subjectName = examSubjectSvr.findById(
							paperSetting.getSubjectId()).getSubjectName();
					setting.paper = paperExtractor.extract(studentSettingVO,
							paperSetting);
					subjectSettings.put(paperSetting.getSubjectId(), setting);
				}
			}
			msg = "正在初始经考试数据";
			persent = 30;

			// 初始化
			ConsoleInfoVO consoleInfo = new ConsoleInfoVO();
			consoleInfo.setIpLock(vo.getIpLock());
			consoleInfo.setLoginIp(ipAddr);
			consoleInfo.setExamSettingId(vo.getId());
			consoleInfo.setExamName(vo.getName());
			Student student = studentSvr.getStudent(studentId);
			consoleInfo.setStudentId(studentId);
			consoleInfo.setExamCertId(student.getExamCertId());

			consoleInfo.setStudentName(student.getStudentName());
			consoleInfo.setRoomNo(student.getRoomNo());

			persent = 35;
			long[] examSubjects = vo.getLongSubjectId();

			int subjectSize = examSubjects.length;
			consoleInfo.setSubjectSize(subjectSize);
			List<StudentExamInfo> infos = new ArrayList<StudentExamInfo>(
					subjectSize);
			int examDuration = 0;

			// 最后更新抽取到的试卷的使用次数
			ArrayList<ExamPaper> papers = new ArrayList<ExamPaper>(subjectSize);
			for (int i = 0; i < subjectSize; i++) {
				long subjectId = examSubjects[i];
				// Subjects with no configured paper setting fall back to extract by subject id,
				// and the result is cached in the same map.
				SubjectSetting setting = subjectSettings.get(subjectId);
				if (setting == null) {
					setting = new SubjectSetting();
					setting.subjectName = examSubjectSvr.findById(subjectId)
							.getSubjectName();
					setting.paper = paperExtractor.extract(subjectId);
					subjectSettings.put(subjectId, setting);
				}
				// Stops before anything is saved, so no records are written and no use counts
				// change when a subject has no paper.
				if (setting.paper == null) {
					msg = "科目“" + setting.subjectName + "”无可用试卷";
					return;
				}

				StudentExamInfo info = new StudentExamInfo();
				info.setStudent(student);
				info.setExamInfoStatus(Student.ExamState.NO_LOGIN.getCode());
				info.setSubjectId(subjectId);
				info.setSubjectName(setting.subjectName);

				ExamAnswerPaper paper = new ExamAnswerPaper();
				paper.setStudentId(studentId);
				paper.setExamPaper(setting.paper);
				// Collected here so their use counts are raised only after all records have been
				// saved.
				papers.add(setting.paper);

				paper.setExamDuration(setting.paper.getPaperMinute());
				// Total duration is the sum of paper minutes; papers of 60 and 30 minutes give 90.
				examDuration += paper.getExamDuration();

				paper.setPaperGrade(setting.paper.getPaperGrade());
				paper.setExamSettingId(vo.getId());
				paper.setExamSettingName(vo.getName());
				paper.setSubjectId(subjectId);
				// vendor is set only by doBuild, so run depends on doBuild having been called
				// first.
				paper.setVendor(vendor.getCode());
				paper.setSubjectName(setting.subjectName);
				info.setExamAnswerPaper(paper);

				infos.add(info);
			}

			persent = 50;

			Calendar calendar = Calendar.getInstance();
			// The start is two seconds ahead; with a 90-minute total, the end is two seconds plus
			// 90 minutes from now.
			calendar.add(Calendar.SECOND, 2);
			consoleInfo.setBeginTime(calendar.getTime());
			calendar.add(Calendar.MINUTE, examDuration);
			consoleInfo.setEndTime(calendar.getTime());
			// In submit-paper time mode, an end time past the setting's end date is cut back to
			// that date.
			if (ExamSettingVO.TimeMode.SUBMIT_PAPER.isThis(vo.getTimeMode())) {
				// 如果考试时长超过结束时间则以结束时间为准
				if (consoleInfo.getEndTime().after(vo.getEndDate())) {
					consoleInfo.setEndTime(vo.getEndDate());
				}
			}

			msg = "正在加载考试数据";
			persent = 50;
			Examinee examinee = new Examinee(student, vo, consoleInfo);

			persent = 55;
			// 试卷排序
			examSubjectOrder.doExamOrder(examinee, infos);

			// infos.get(0) takes the first entry as doExamOrder left the list; with no subjects it
			// throws, and the catch block reports a system error.
			persent = 60;

			// 修改当前科目
			consoleInfo.setCurSubjectName(infos.get(0).getSubjectName());
			// Marks this student's console records that are still in NORMAL_WRITE as
			// NORMAL_PAPER_SUBMIT before the new console record is saved.
			Updater updater = Updater.get(ConsoleInfoVO.class.getName());
			updater.where("studentId", studentId);
			updater.where("examState", Student.ExamState.NORMAL_WRITE.getCode());
			updater.update("examState",
					Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
			this.studentSvr.executeUpdater(updater);

			persent = 65;
			// 保持考试主信息到数据库
			this.examMngService.saveConsoleInfoVO(consoleInfo);

			persent = 70;

			// 保存考试科目及试卷信息到数据库
			for (int i = 0; i < subjectSize; i++) {
				// Reads the console id only after saveConsoleInfoVO has run, so each exam info
				// links to the stored console record.
				infos.get(i).setConsoleInfoId(consoleInfo.getId());
			}
			this.studentSvr.saveStudentExamInfo(infos);

			ArrayList<ExamSubjectInfo> subjects = new ArrayList<ExamSubjectInfo>(
					subjectSize);
			for (int i = 0; i < subjectSize; i++) {
				StudentExamInfo info = (StudentExamInfo) infos.get(i);
				subjects.add(new ExamSubjectInfo(info));
			}

			examinee.setSubjects(subjects);

			// Removes the student's folder, named by student id, under the upload folder; a failed
			// delete is logged and the build goes on.
			if (ftpStoreClearable) {
				File file = new File(ExamRuntime.getFtpUploadFolder(),
						String.valueOf(studentId));
				if (file.exists()) {
					try {
						FileUtils.deleteDirectory(file);
					} catch (Throwable e) {
						TeachLogger.DEBUG.error("删除用户实务存储目录发生异常",
								e);
					}
				}
			}

			examPaperSvr.increaseUseCount(papers);
			persent = 80;
			// 修改考生考试设置
			if (studentSettingVO.getFirstExamDate() == null) {
				studentSettingVO.setFirstExamDate(new Date());
			}
			studentSettingVO.setLastExamDate(new Date());
			this.examSettingDao.update(studentSettingVO);

			persent = 90;
			// The callback receives the examinee before success is set, so a caller polling
			// success sees true only after the hand-off.
			examineeCallback.putExaminee(examinee);

			success = true;

		} catch (Throwable e) {
			// Catches every Throwable so the task never ends without a status; the log entry
			// records the student, the setting and the progress reached.
			msg = "加载考试数据发生系统错误";
			StringBuilder builder = new StringBuilder();
			builder.append("加载考试数据发生系统错误[studentId=").append(studentId);
			builder.append("; examSettingId=").append(examSettingId).append("]")
					.append(persent).append("%");
			TeachLogger.DEBUG.error(builder.toString(), e);
		} finally {
			persent = 100;
		}
	}

	/**
	 * Sets the vendor, clear flag and callback that run needs, then queues the task; call this
	 * once after get.
	 */
	public void doBuild(ExamineeCallback examineeCallback,
			boolean ftpStoreClearable, Vendor vendor) {
		this.vendor = vendor;
		this.ftpStoreClearable = ftpStoreClearable;
		this.examineeCallback = examineeCallback;
		taskServer.putAsyncTask(this);
	}

	/**
	 * Pairs a subject's name with the paper chosen for it, keyed by subject id in run.
	 */
	private class SubjectSetting {
		private String subjectName;
		private ExamPaper paper;
	}

}
