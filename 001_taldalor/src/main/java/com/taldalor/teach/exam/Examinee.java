/*
 * Holds one student's exam session in memory: identity fields, the exam setting, the console info
 * and the subjects in exam order. setSubjects sorts the list, and updateCurrentSubject links each
 * subject to the one after it and picks the first subject that is neither submitted nor marked as
 * cheating. A bit-flag status word, guarded by a ReentrantLock that callers can also take through
 * lock and unlock, lets getStatus set a flag only once.
 */
package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Examinee {
	private static final long serialVersionUID = 1L;
	/**
	 * Bit flag for use with getStatus and subStatus.
	 */
	public static final int STATUS_ASYNC_GEN_PAPER = 1;

	private long id;
	private String name;
	private int examIndex;
	private String certId;
	private String examCertId;
	private String examState;

	private int status = 0;  
	// 已按开考顺序排序的科目信息
	private List<ExamSubjectInfo> subjects;
	private ExamSubjectInfo currentSubject;
	// 已经提交的科目数量
	private int submitSubject = 0;
	private String sex;
	private String scModel;
	private String roomNo;
	private ConsoleInfoVO consoleInfo;
	private ExamSettingVO examSetting;

	private long endtime;

	/**
	 * Created on the first putBakMap, so getBakAnswerPaperId returns null until then.
	 */
	private HashMap<Integer, Integer> AnswerPaperIdBakMap = null;

	private ReentrantLock lock = new ReentrantLock();

	public Examinee(Student student, ExamSettingVO settingVO, ConsoleInfoVO console) {
		this.id = student.getStudentId();
		this.sex = student.getStudentSex();
		this.name = student.getStudentName();
		this.certId = student.getCertId();
		this.examCertId = student.getExamCertId();
		this.roomNo = student.getRoomNo();
		this.examSetting = settingVO;
		this.consoleInfo = console;
		// The console must carry an end time. It seeds endtime, which setEndtime can later change.
		this.endtime = consoleInfo.getEndTime().getTime();
		this.examState = console.getExamState();
	}

	public ExamSettingVO getExamSetting() {
		return examSetting;
	}

	/**
	 * key: examsettingSubjectId, value: answerPaperId
	 * 
	 * @param examSettingSubjectId
	 * @param answerPaperId
	 */
	public void putBakMap(Integer examSettingSubjectId, Integer answerPaperId) {
		if (AnswerPaperIdBakMap == null) {
			AnswerPaperIdBakMap = new HashMap<Integer, Integer>(1);
		}
		AnswerPaperIdBakMap.put(examSettingSubjectId, answerPaperId);
	}

	public String getRoomNo() {
		return roomNo;
	}

	public Integer getBakAnswerPaperId(Integer examSettingSubjectId) {
		if (AnswerPaperIdBakMap == null) {
			return null;
		}
		return AnswerPaperIdBakMap.get(examSettingSubjectId);
	}

	public ConsoleInfoVO getConsoleInfo() {
		return consoleInfo;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getExamIndex() {
		return this.examIndex;
	}

	public int getExamSujbectSz() {
		return consoleInfo.getSubjectSize();
	}

	public String getCertId() {
		return certId;
	}

	public String getExamCertId() {
		return examCertId;
	}

	public String getExamState() {
		return examState;
	}

	public void setExamState(String examState) {
		this.examState = examState;
	}

	public long getEndtime() {
		return endtime;
	}

	public ExamSubjectInfo getCurrentSubject() {
		return currentSubject;
	}

	public List<ExamSubjectInfo> getSubjects() {
		return subjects;
	}

	/**
	 * 设置状态
	 * 
	 * @param expectStatus
	 * @return true:该状态尚未设置，false:该状态之前已存在
	 */
	public boolean getStatus(int expectStatus) {
		// Test-and-set under the lock: with status 0, getStatus(1) sets the bit and returns true,
		// and a second call returns false until subStatus(1) clears it.
		lock.lock();
		try {
			if ((this.status & expectStatus) == expectStatus) {
				return false;
			}
			this.status |= expectStatus;
		} finally {
			lock.unlock();
		}
		return true;
	}

	public void setSubjects(List<ExamSubjectInfo> subjects) {
		this.subjects = subjects;
		// The list is sorted in place and must not be null; a single subject skips the sort.
		if (this.subjects.size() > 1) {
			Collections.sort(subjects, ExamOrderSorter.ASC);
		}
		updateCurrentSubject();
	}

	public ExamSubjectInfo updateCurrentSubject() {
		// A null or empty list returns null and leaves the previous currentSubject field as it
		// was.
		if (subjects == null || subjects.size() <= 0) {
			return null;
		}
		int sz = subjects.size();
		// 取第一个未考试的科目
		ExamSubjectInfo currentSubject = null;
		for (int i = 0; i < sz; i++) {
			ExamSubjectInfo subjectInfo = subjects.get(i);
			// Links are rebuilt on every call so the chain follows the current order; the last
			// subject gets null.
			if (i + 1 < sz) {
				// 用于当前科目加时的时候
				subjectInfo.setNext(subjects.get(i + 1));
			} else {
				subjectInfo.setNext(null);
			}

			// Only the first eligible subject is kept, but the loop continues so that every link
			// is set.
			if (currentSubject == null) {
				if (!Student.ExamState.NORMAL_PAPER_SUBMIT.isState(subjectInfo.getExamInfoStatus())
						&& !Student.ExamState.CHEAT.isState(subjectInfo.getExamInfoStatus())) {
					currentSubject = subjectInfo;
				}
			}
		}
		this.currentSubject = currentSubject;
		return currentSubject;
	}

	public Examinee subStatus(int status) {
		// Clears the given bits; unlike getStatus it does not take the lock itself.
		this.status &= ~status;
		return this;
	}

	/**
	 * Exposes the same reentrant lock getStatus uses, so a thread holding it can still call
	 * getStatus.
	 */
	public Examinee lock() {
		this.lock.lock();
		return this;
	}

	public Examinee unlock() {
		this.lock.unlock();
		return this;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getSex() {
		return sex;
	}

	public int getSubmitSubject() {
		return submitSubject;
	}

	public String getScModel() {
		return scModel;
	}

	public void setScModel(String scModel) {
		this.scModel = scModel;
	}
}
