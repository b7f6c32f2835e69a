/*
 * Keeps an in-memory cache of examinees, keyed by student id string, and moves each one through
 * its chain of subjects: theory and operate submission, added time, forced end and vendor
 * switching. Each submission changes subject state under the examinee's own lock. The changes are
 * then gathered into a commit task, which is autowired from the Spring context and handed to the
 * task server to run asynchronously. A daemon monitor thread is started by afterPropertiesSet once
 * the parameters and version file are read. It parks while the cache is empty, is woken by
 * putExaminee, and then scans the checked-in id list under a shared lock to end or evict stale
 * examinees.
 */
package com.taldalor.eams.t2.spi;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.exam.Updater;
import com.taldalor.exam.service.StudentExamService;
import com.taldalor.exam.task.AddTimeTask;
import com.taldalor.exam.task.CommitOperateTask;
import com.taldalor.exam.task.CommitPaperTask;
import com.taldalor.secret.CommonSecretor;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.Version;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.exam.ExamSubjectInfo;
import com.taldalor.teach.exam.Examinee;
import com.taldalor.teach.exam.ExamineeBuildTask;
import com.taldalor.teach.exam.ExamineeCallback;
import com.taldalor.teach.exam.Vendor;
import com.taldalor.teach.exam.service.ExamMngService;
import com.taldalor.teach.exam.service.ExamSettingService;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.teach.stat.StatMonitor;
import com.taldalor.teach.task.TaskServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;

/**
 * Passes itself as the callback to each ExamineeBuildTask in loadExam and, as Spring's
 * InitializingBean, starts the monitor once injection is done.
 */
public class DefaultExamEngine implements ExamEngine, ApplicationContextAware, InitializingBean, ExamineeCallback {

	@Autowired
	private ProcessBarManager pbm;
	
	@Autowired
	private StudentService studentSvr;
	
	@Autowired
	private SystemParameterService paramSvr;
	
	@Autowired
	private StudentExamService studentExamSvr;
	
	@Autowired
	private ExamMngService examMngSvr;

	@Autowired
	private ExamSettingService examSettingSvr;
	
	@Autowired
	private TaskServer taskServer;
	
	@Autowired
	private StatMonitor statMonitor;

	/**
	 * Keyed by String.valueOf of the examinee id; a concurrent map so request threads and the
	 * monitor can read it without taking the shared lock.
	 */
	private ConcurrentHashMap<String, Examinee> examinees;
	
	/**
	 * Maps a vendor code to its vendor; vendorList keeps registration order, and defaultVendor is
	 * the first registered vendor whose folder exists.
	 */
	private ConcurrentHashMap<String, Vendor> vendors;
	private ArrayList<Vendor> vendorList;
	private Vendor defaultVendor;
	
	/**
	 * Every id passed through putExaminee, including repeats; only touched while holding lock, and
	 * pruned by the monitor once its examinee is gone from the cache.
	 */
	private ArrayList<String> checkedInStudentIds;
	
	private ReentrantLock lock;
	
	private ApplicationContext appCtx;
	
	private ExamMonitor examMonitor;
	
	/**
	 * Handed to every build task; set to false only when system parameter ClearFtpStore holds "0".
	 */
	private boolean ftpStoreClearable = true;
	
	/**
	 * Defaults of 9 seconds and 10 minutes: a scan that finishes faster than the throttle is
	 * followed by a sleep of monitorSleepMills before the next scan.
	 */
	private long monitorProcessThrottle = 9000;
	private long monitorSleepMills = 600000;
	
	/**
	 * Replaced by the text of the version file in afterPropertiesSet; stays as is if that file is
	 * absent or cannot be read.
	 */
	private String version = "0.0.0";
	
	public void setMonitorProcessThrottle(long monitorProcessThrottle) {
		this.monitorProcessThrottle = monitorProcessThrottle;
	}

	public void setMonitorSleepMills(long monitorSleepMills) {
		this.monitorSleepMills = monitorSleepMills;
	}

	public DefaultExamEngine() {
		examinees = new ConcurrentHashMap<String, Examinee>(64);
		vendors = new ConcurrentHashMap<String, Vendor>(2);
		vendorList = new ArrayList<Vendor>(2);
		checkedInStudentIds = new ArrayList<String>(64);
		lock = new ReentrantLock();
	}
	
	@Override
	public String loadExam(long studentId, int examSettingId, String ipAddr, Vendor vendor) {
		ExamineeBuildTask t = ExamineeBuildTask.get(studentId, examSettingId, ipAddr);
		pbm.putProcessBar(t, true);
		t.doBuild(this, ftpStoreClearable, vendor);
		return t.getId();
	}
	
	/**
	 * Vendors with no folder named after their code under the runtime vendor folder are skipped. A
	 * repeated code replaces the map entry but is appended to the list again, so getVendorSize can
	 * be smaller than getVendors().size().
	 */
	public void setRegistVendor(List<Vendor> vs) {
		File root = ExamRuntime.getVendorFolder();
		Vendor v = null;
		for (int i=0,l=vs.size(); i<l; i++) {
			v = vs.get(i);
			if (!new File(root, v.getCode()).exists()) 
				continue;
				
			if (defaultVendor == null)
				defaultVendor = v;
			
			vendors.put(v.getCode(), v);
			vendorList.add(v);
		}
	}
	
	@Override
	public Vendor getDefaultVendor() {
		return defaultVendor;
	}
	
	@Override
	public synchronized List<Vendor> getVendors() {
		// Returns a copy, so callers cannot change the registered list.
		return new ArrayList<Vendor>(vendorList);
	}

	@Override
	public Vendor getVendor(String vendorCode) {
		return vendors.get(vendorCode);
	}

	@Override
	public int getVendorSize() {
		return vendors.size();
	}
	
	@Override
	public String getVersion() {
		// With version "1.2.3" and a default vendor coded "abc", the result is "1.2.3.abc"; with
		// no vendor it is just "1.2.3".
		if (defaultVendor == null)
			return version;
		
		StringBuilder sb = new StringBuilder();
		return sb.append(version).append(".").append(defaultVendor.getCode()).toString();
	}

	@Override
	public Examinee putExaminee(Examinee examinee) {
		String studentId = String.valueOf(examinee.getId());
		List<ExamSubjectInfo> subjects = examinee.getSubjects();
		if (subjects == null || subjects.isEmpty()) {
			throw new RuntimeException("无考试科目信息");
		}
		this.examinees.put(studentId, examinee);
		
		this.lock.lock();
		try {
			this.checkedInStudentIds.add(studentId);
		}finally{
			this.lock.unlock();
		}
		
		// notify needs the monitor's own lock. Checking wait first skips the call when the thread
		// is busy scanning. The block also needs examMonitor to exist, so afterPropertiesSet must
		// have run.
		synchronized (this.examMonitor) {
			if (this.examMonitor.wait) {
				this.examMonitor.notify();
			}
		}
		return examinee;
	}

	@Override
	public Examinee getExaminee(String studentId) {
		return this.examinees.get(studentId);
	}
	
	@Override
	public Examinee getExaminee(String examineeId, boolean lazy) {
		// On a cache miss with lazy set, the examinee is rebuilt from the console record, the
		// student and the stored per-subject exam infos, then cached through putExaminee. That
		// call throws if no subject infos are found; without a console record the result is null.
		Examinee examinee = this.examinees.get(examineeId);
		if (examinee == null && lazy) {
			// The student id must parse as a long, or Long.valueOf throws.
			long studentId = Long.valueOf(examineeId);
			ConsoleInfoVO console = this.examMngSvr.findCosoleInfo(studentId);
			if (console == null)
				return null;
			
			Student student = this.studentSvr.getStudent(studentId);
			List<StudentExamInfo> subjectStuExamInfos = this.studentSvr.findStudentExamInfo(console.getId(), 2);
			int subjectSize = subjectStuExamInfos.size();
			ArrayList<ExamSubjectInfo> subjects = new ArrayList<ExamSubjectInfo>(subjectSize);
			for (int i = 0; i < subjectSize; i++) {
				subjects.add(new ExamSubjectInfo(subjectStuExamInfos.get(i)));
			}

			ExamSettingVO examSetting = examSettingSvr.get(console.getExamSettingId());
			if(examSetting == null) {
				examSetting = new ExamSettingVO();
				examSetting.setName("已删除的考试");
				examSetting.setExamSize(subjectSize);
				examSetting.setBeginDate(console.getBeginTime());
				examSetting.setEndDate(console.getEndTime());
				String subjectIds = "";
				// Subject ids 5 and 7 give "5;7;", with a trailing separator after each id.
				for (int i = 0; i < subjectSize; i++) {
					subjectIds += subjectStuExamInfos.get(i).getSubjectId() + ";";
				}
				examSetting.setSubjectIds(subjectIds);
			}

			examinee = new Examinee(student, examSetting, console);
			examinee.setSubjects(subjects);
			this.putExaminee(examinee);
		}
		return examinee;
	}

	@Override
	public Examinee clearExaminee(String studentId) {
		// A null student id empties both the cache and the monitor list.
		if (studentId == null) {
			this.examinees.clear();
			this.lock.lock();
			try {
				this.checkedInStudentIds.clear();
			}finally{
				this.lock.unlock();
			}
			return null;
		}
		Examinee et = this.examinees.remove(studentId);
		if (this.examinees.isEmpty()) {
			this.statMonitor.doScan();
		}
		return et;
	}
	
	@Override
	public ExamSubjectInfo theorySubmit(String examineeId, long answerPaperId) {
		Examinee examinee = this.examinees.get(examineeId);
		if (examinee == null) {
			return null;
		}
		
		examinee.lock();
		try {
			ExamSubjectInfo currentSubject = examinee.getCurrentSubject();
			if (currentSubject == null || currentSubject.getAnswerPaperId() != answerPaperId) {
				List<ExamSubjectInfo> subjects;
				ExamSubjectInfo subject;
				currentSubject = null;
				subjects = examinee.getSubjects();
				for (int i=0,l=subjects.size(); i<l; i++) {
					subject = subjects.get(i);
					if (subject.getAnswerPaperId() == answerPaperId) {
						currentSubject = subject;
						break;
					}
				}
				return currentSubject;
			}
			long now = System.currentTimeMillis();
			
			// 根据操作题提交时间调整理论与操作的交卷时间
			if (currentSubject.getOperateSubmitTime() > 0) {
				if (now < currentSubject.getOperateSubmitTime()) {
					currentSubject.setExamInfoStatus(Student.ExamState.THEORY_PAPER_SUBMIT.getCode());
					long tt = currentSubject.getTheorySubmitTime();
					if (now < currentSubject.getTheorySubmitTime())
						currentSubject.setTheorySubmitTime(now);
					
					if (tt < currentSubject.getOperateSubmitTime() 
							&& now < tt) 
						currentSubject.setOperateSubmitTime(now + (currentSubject.getOperateSubmitTime() - tt));
				} else {
					currentSubject.setExamInfoStatus(Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
					if (now < currentSubject.getTheorySubmitTime()) {
						currentSubject.setTheorySubmitTime(now);
						currentSubject.setOperateSubmitTime(now);
					}
				}
			} else {
				// An operate submit time of 0 marks a subject without an operate part, so
				// submitting theory completes it.
				currentSubject.setExamInfoStatus(Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
				if (now < currentSubject.getTheorySubmitTime())
					currentSubject.setTheorySubmitTime(now);
			}
			
			CommitPaperTask task = CommitPaperTask.get(this, examinee);
			currentSubject.setCommiting(true);
			task.addSubmitSubject(currentSubject);
			// Only a full submit advances to the next subject; after a theory-only submit,
			// nextSubject stays on the current one so its operate part goes on.
			ExamSubjectInfo nextSubject = currentSubject;
			if (Student.ExamState.NORMAL_PAPER_SUBMIT.isState(currentSubject.getExamInfoStatus())) {
				nextSubject = currentSubject.getNext();
			}
			if (nextSubject == null) {  // 所有科目已完成
				// The last subject's end time is its operate deadline when it has one, otherwise
				// its theory deadline.
				task.setSubjectAllDone(true);
				if (currentSubject.getOperateSubmitTime() > 0)
					examinee.setEndtime(currentSubject.getOperateSubmitTime());
				else
					examinee.setEndtime(currentSubject.getTheorySubmitTime());
			} else { // 下一个考试开始
				ExamSubjectInfo subjectInfo = nextSubject;
				// A subject already in theory-submitted state keeps its status and is not
				// cascaded; any other becomes NORMAL_WRITE.
				if (!Student.ExamState.THEORY_PAPER_SUBMIT.isState(subjectInfo.getExamInfoStatus())) {
					subjectInfo.setExamInfoStatus(Student.ExamState.NORMAL_WRITE.getCode());
					task.cascadeUpdate(subjectInfo);
				}
				long tt = subjectInfo.getTheorySubmitTime();
				if (subjectInfo.getOperateSubmitTime() > tt) 
					tt = subjectInfo.getOperateSubmitTime();
				// The examinee's end time is only ever pushed later here, to the later of the next
				// subject's two deadlines.
				if ( tt > examinee.getEndtime() ) 
					examinee.setEndtime(tt);
				
				if (subjectInfo.getId() != currentSubject.getId()) { // 切换到其他科目时更新当前科目名称
					examinee.getConsoleInfo().setCurSubjectName(subjectInfo.getSubjectName());
				}
			}
			// Injects beans from the application context into the task object, which came from a
			// static factory, before it is queued. The queuing happens while the examinee lock is
			// still held.
			appCtx.getAutowireCapableBeanFactory().autowireBean(task);
			taskServer.putAsyncTask(task);
			return currentSubject;
		}finally{
			examinee.unlock();
		}
	}
	
	@Override
	public ExamSubjectInfo operateSubmit(String examineeId, long answerPaperId, double operateScore) {
		Examinee examinee = this.examinees.get(examineeId);
		if (examinee == null) {
			return null;
		}
		
		examinee.lock();
		try {
			ExamSubjectInfo currentSubject = examinee.getCurrentSubject();
			if (currentSubject == null || currentSubject.getAnswerPaperId() != answerPaperId) {
				List<ExamSubjectInfo> subjects;
				ExamSubjectInfo subject;
				currentSubject = null;
				subjects = examinee.getSubjects();
				for (int i=0,l=subjects.size(); i<l; i++) {
					subject = subjects.get(i);
					if (subject.getAnswerPaperId() == answerPaperId) {
						currentSubject = subject;
						break;
					}
				}
				return currentSubject;
			}
			
			long now = System.currentTimeMillis();
			
			currentSubject.setExamInfoStatus(Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
			if (now < currentSubject.getOperateSubmitTime())
				currentSubject.setOperateSubmitTime(now);
			
			currentSubject.setOperateGrade(operateScore);
			currentSubject.setCommiting(false);
			
			CommitOperateTask task = CommitOperateTask.get(this, examinee);
			task.addSubmitSubject(currentSubject);
			ExamSubjectInfo nextSubject = currentSubject.getNext();
			
			// With no subject left, the end time is the moment of this submit.
			if (nextSubject == null) {
				task.setSubjectAllDone(true);
				examinee.setEndtime(now);
			} else {
				ExamSubjectInfo subjectInfo = nextSubject;
					// If the next subject's theory is already submitted but its deadline is still
					// ahead, its operate deadline is moved up by the same span. Example: theory
					// 5000, operate 8000, now 4000 gives operate 4000 + 3000 = 7000.
					if (Student.ExamState.THEORY_PAPER_SUBMIT.isState(subjectInfo.getExamInfoStatus())) {
						if (now < subjectInfo.getTheorySubmitTime())
							subjectInfo.setOperateSubmitTime(now + (subjectInfo.getOperateSubmitTime() - subjectInfo.getTheorySubmitTime()));
					} else {
						subjectInfo.setExamInfoStatus(Student.ExamState.NORMAL_WRITE.getCode());
					}
					long tt = subjectInfo.getTheorySubmitTime();
					if (subjectInfo.getOperateSubmitTime() > tt) 
						tt = subjectInfo.getOperateSubmitTime();
					if ( tt > examinee.getEndtime() ) 
						examinee.setEndtime(tt);
					
					// Unlike theorySubmit, the next subject is always cascaded here, whatever its
					// status.
					task.cascadeUpdate(subjectInfo);
					
					if (subjectInfo.getId() != currentSubject.getId()) // 切换到其他科目时更新当前科目名称
						examinee.getConsoleInfo().setCurSubjectName(subjectInfo.getSubjectName());
			}

			appCtx.getAutowireCapableBeanFactory().autowireBean(task);
			taskServer.putAsyncTask(task);
			return currentSubject;
		}finally{
			examinee.unlock();
		}
	}
	
	@Override
	public Examinee endExam(String examineeId, int manageState) {
		Examinee examinee = this.examinees.get(examineeId);
		if (examinee == null) {
			examinee = getExaminee(examineeId, true);
			if (examinee == null) return null;
		}

		if ( Student.ExamState.NORMAL_PAPER_SUBMIT.isState(examinee.getExamState()) ) { // 已交卷
			return examinee;
		}

		ExamSubjectInfo currentSubject = examinee.getCurrentSubject();
		long now = System.currentTimeMillis();
		if (currentSubject != null) {
			CommitPaperTask task = CommitPaperTask.get(this, examinee);
			currentSubject.setCommiting(true);
			currentSubject.setExamInfoStatus(Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
			if (currentSubject.getOperateSubmitTime() > 0 && now < currentSubject.getOperateSubmitTime())
				currentSubject.setOperateSubmitTime(now);
			if (now < currentSubject.getTheorySubmitTime())
				currentSubject.setTheorySubmitTime(now);
			task.addSubmitSubject(currentSubject);
			
			while (true) {
				currentSubject = currentSubject.getNext();
				if (currentSubject == null)
					break;
				
				currentSubject.setCommiting(true);
				currentSubject.setExamInfoStatus(Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
				if (currentSubject.getOperateSubmitTime() > 0 && now < currentSubject.getOperateSubmitTime())
					currentSubject.setOperateSubmitTime(now);
				if (now < currentSubject.getTheorySubmitTime())
					currentSubject.setTheorySubmitTime(now);
				
				// Set on each pass, so the last subject in the chain decides the end time; when
				// the current subject has no next one, the end time is left as it was.
				examinee.setEndtime(currentSubject.getOperateSubmitTime() == 0 ? currentSubject.getTheorySubmitTime() : currentSubject.getOperateSubmitTime());
				task.addSubmitSubject(currentSubject);
			}
			
			task.setSubjectAllDone(true);
			// Unlinks every subject, so later getNext traversals, including those in submissions
			// and changeVendor, stop at a single subject.
			List<ExamSubjectInfo> subjects = examinee.getSubjects();
			for (int i=0,l=subjects.size(); i<l; i++) {
				subjects.get(i).setNext(null);
			}
			appCtx.getAutowireCapableBeanFactory().autowireBean(task);
			taskServer.putAsyncTask(task);
			examinee.getConsoleInfo().setManageState(manageState);
		}
		// Set even when there was no current subject; in that case no task is queued and the
		// console's manage state is untouched.
		examinee.setExamState(Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
		return examinee;
	}

	@Override
	public int changeSeat(String[] examineeIds) {
		Examinee examinee;
		ConsoleInfoVO console;
		Updater updater;
		int l = examineeIds.length;
		int n = 0;
		for (int i=0; i<l; i++) {
			examinee = this.examinees.get(examineeIds[i]);
			if (examinee == null) {
				updater = Updater.get(ConsoleInfoVO.class.getName());
				updater.where("studentId", Long.valueOf(examineeIds[i]));
				updater.where("examState", Student.ExamState.NORMAL_WRITE.getCode());
				updater.update("loginIp", null);
				this.studentSvr.executeUpdater(updater);
			} else {
				console = examinee.getConsoleInfo();
				console.setLoginIp(null);
				
				updater = Updater.get( ConsoleInfoVO.class.getName());
				updater.where("id", console.getId());
				updater.update("loginIp", null);
				this.studentSvr.executeUpdater(updater);
			}
			n++;
		}
		return n;
	}

	@Override
	public int addTime(String[] examineeIds, int minutes) {
		if (examineeIds == null || examineeIds.length == 0) return 0;
		
		Examinee examinee;
		ExamSubjectInfo subject;
		List<ExamSubjectInfo> updatedSubjects;
		int l = examineeIds.length;
		int n = 0;
		
		AddTimeTask assignTask = null;
		
		for (int i=0; i<l; i++) {
			examinee = this.examinees.get(examineeIds[i]);
			if (examinee == null || !Student.ExamState.NORMAL_WRITE.isState(examinee.getExamState()))
				continue;
			
			subject = examinee.getCurrentSubject();
			if (subject == null)
				continue;
			
			updatedSubjects = subject.addMinuteTime(minutes);
			if (updatedSubjects == null)
				continue;
			
			// A single AddTimeTask, taken for the first eligible examinee, collects the subjects
			// of the whole batch and is queued once.
			if (assignTask == null) {
				assignTask = AddTimeTask.get(examinee);
				appCtx.getAutowireCapableBeanFactory().autowireBean(assignTask);
			}
			assignTask.addSubjects(updatedSubjects);
			examinee.setEndtime(examinee.getEndtime() + 1000 * 60 * minutes);
			examinee.getConsoleInfo().setEndTime(new Date(examinee.getEndtime()));
			n++;
		}
		if (assignTask != null)
			taskServer.putAsyncTask(assignTask);

		return n;
	}


	@Override
	public Examinee cheatExam(String examineeId) {
		return null;
	}
	
	/**
	 * A daemon thread, so it does not keep the JVM alive on its own.
	 */
	private class ExamMonitor extends Thread {
		/**
		 * 60*60000 .. 60 分钟后强制删除，以防止永远存在的对象
		 */
		private long lazyForceRemove = 60*60000;
		/**
		 * True only while the thread is parked in wait(); putExaminee reads it under this object's
		 * lock.
		 */
		private boolean wait;
		
		public ExamMonitor() {
			this.wait = false;
			this.setDaemon(true);
			this.setName("lbsexammonitor");
		}
		@Override
		public void run() {
			long beforeTime;
			int i, l;
			String r;
			Examinee e;
			for (;;) {
				beforeTime = System.currentTimeMillis();
				try {
					// Parks until putExaminee notifies; the loop rechecks emptiness after each
					// wake-up. It then sleeps a full interval before the first scan.
					if (examinees.isEmpty()) {
						synchronized (this) {
							while (examinees.isEmpty()) {
								this.wait = true;
								this.wait();
								this.wait = false;
							}
						}
						Thread.sleep(monitorSleepMills);
					}
					
					// Holds the shared lock across the whole scan, so putExaminee and
					// clearExaminee(null) cannot change the id list during the backward walk.
					lock.lock();
					try {
						doStatCheck();
						l = checkedInStudentIds.size();
						
						if (l > 0) {
							// Walks backwards, so remove(i) does not shift entries that are still
							// to be visited.
							for (i=l-1; i>=0; i--) {
								r = checkedInStudentIds.get(i);
								e = examinees.get(r);
								if ( e == null ) {
									checkedInStudentIds.remove(i);
								} else {
									// An examinee whose end time is 10:00 is handled by the first
									// scan that starts after 11:00.
									if ( (e.getEndtime() + lazyForceRemove) < beforeTime ) {
										// Still writing: it is ended first, and stays cached and
										// listed. The next scan finds it submitted and then drops
										// and evicts it.
										if (Student.ExamState.NORMAL_WRITE.isState(e.getExamState())) {
											endExam(r, 0);
										} else {
											checkedInStudentIds.remove(i);
											clearExaminee(r);
										}
									}
								}
							}
						}
					}catch(Throwable t) {// 防止线程卡死
						ExamLogger.DEBUG.error("清理内存数据失败，忽略处理", t);
					} finally {
						lock.unlock();
					}
					
					// A scan slower than the throttle is followed at once by the next one.
					if ( (System.currentTimeMillis() - beforeTime) < monitorProcessThrottle )
						Thread.sleep(monitorSleepMills);
				}catch(Throwable ex) {
					ExamLogger.DEBUG.error("考试监控线程处理发生异常", ex);
				}
			}
		}
		
		private void doStatCheck() {
			statMonitor.doScan();
		}
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		// Reads settings and the version before starting the monitor, since putExaminee
		// synchronizes on examMonitor and requires it to exist.
		SystemParameter parame = paramSvr.findByCode("ClearFtpStore");
		if (parame != null) {
			if ("0".equals(parame.getParamValue())) {
				ftpStoreClearable = false;
			}
		}
		
		// The file is decoded with CommonSecretor.xorFileText and parsed by Version; a missing
		// file or null text keeps the default version.
		File lbs = new File(ExamRuntime.getExamHome(), "bin/lbs0.dt");
		if (lbs.exists()) {
			String text = CommonSecretor.xorFileText(lbs);
			if (text != null) {
				Version v = new Version();
				v.load(text);
				this.version = v.getText();
				// 供升级补丁校验版本(AppUpdateAction → AppVersionCheckTask)
				if (appCtx instanceof WebApplicationContext) {
					RequestHelper.setAppVersion(((WebApplicationContext) appCtx).getServletContext(), v);
				}
			}
		}

		this.examMonitor = new ExamMonitor();
		this.examMonitor.start();
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.appCtx = applicationContext;
	}
	
	@Override
	public ExamEngine putAnswer(Answer answer) {
		try {
			ArrayList<Answer> answers = new ArrayList<Answer>(1);
			answers.add(answer);
			this.studentExamSvr.updateAnswers(answers);
		}catch(Exception e) {
			ExamLogger.DEBUG.error(
						new StringBuilder("保存答案失败|").append(answer.getAnswerValue()).append("|")
							.append(answer.getOptionLetter()).append("|")
							.append(answer.getAnswerId()).toString(), e);
			throw new RuntimeException(e);
		}
		return this;
	}
	
	// 将当前及后续科目切换到指定厂商
	@Override
	public void changeVendor(Examinee examinee, Vendor vendor) {
		ExamSubjectInfo subject = examinee.getCurrentSubject();
		if (subject == null)
			return;
		
		do{
			if (!subject.getVendor().equals(vendor.getCode())) {
				subject.setVendor(vendor.getCode());
				
				Updater updater = Updater.get(ExamAnswerPaper.class.getName());
				updater.update("vendor", vendor.getCode());
				updater.where("examineeId", subject.getAnswerPaperId());
				this.studentSvr.executeUpdater(updater);
			}
		}while((subject = subject.getNext()) != null);
	}

}
