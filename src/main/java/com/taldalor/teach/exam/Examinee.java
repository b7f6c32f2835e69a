/*
 * Per-student exam session holding identity taken from a Student, plus settings, console info and
 * the ordered subject list. setSubjects sorts subjects by order number and calls
 * updateCurrentSubject, which links each subject to the next and picks the current one. A
 * ReentrantLock guards the status bit flags in getStatus. Callers can also hold it across larger
 * steps through lock and unlock, which the same thread must call in pairs.
 */
package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Examinee{

	private static final long serialVersionUID = 1L;
	public static final int STATUS_ASYNC_GEN_PAPER = 0x1; // 是否在生成试卷中
	private long id;
	private String name;
	private int  examIndex;
	private String certId;
	private String examCertId;
	//考试状态
	private String examState;
	
	private int status=0;

	/**
	 * 考试科目信息
	 */
	private List<ExamSubjectInfo> subjects;

	/**
	 * 当前正在考试的科目
	 */
	private ExamSubjectInfo currentSubject;
	

	private int submitSubject = 0;
	//考生性别
	private String sex;

	//成绩统计模式
	private String scModel;

	private String roomNo;
	
	private ConsoleInfoVO consoleInfo;
	
	private ExamSettingVO examSetting;
	//考试结束时间
	private long endtime;
	//答卷ID备份映射
	private HashMap<Integer,Integer> AnswerPaperIdBakMap=null;

	/**
	 * The same lock backs getStatus and lock/unlock; because it is reentrant, a thread holding it
	 * through lock() can still call getStatus.
	 */
	private ReentrantLock lock = new ReentrantLock();


	public Examinee(Student stuInfo, ExamSettingVO examSetting,
			ConsoleInfoVO consoleinfo) {
		this.id = stuInfo.getStudentId();
		this.sex = stuInfo.getStudentSex();
		this.name = stuInfo.getStudentName();
		this.certId = stuInfo.getCertId();
		this.examCertId = stuInfo.getExamCertId();
		this.roomNo = stuInfo.getRoomNo();
		this.examSetting = examSetting;
		this.consoleInfo = consoleinfo;
		// consoleInfo and its end time must be non-null, since both are dereferenced when the
		// examinee is built.
		this.endtime = this.consoleInfo.getEndTime().getTime();
		this.examState = consoleinfo.getExamState();
	}
	
	public ExamSettingVO getExamSetting() {
		return examSetting;
	}



	/**
	 * The backup map is created on the first put with capacity 1; getBakAnswerPaperId returns null
	 * until then, or for an unknown key.
	 */
	public void putBakMap(Integer key, Integer value){
		if(AnswerPaperIdBakMap==null){
			AnswerPaperIdBakMap=new HashMap<Integer, Integer>(1);
		}
		this.AnswerPaperIdBakMap.put(key, value);
	}
	
	public String getRoomNo() {
		return roomNo;
	}


	public Integer getBakAnswerPaperId(Integer examAnswerPaperId ){
		if(this.AnswerPaperIdBakMap==null){
			return null;
		}
		return this.AnswerPaperIdBakMap.get(examAnswerPaperId);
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
	
	/**
	 * 考生编号
	 * @return
	 */
	public int getExamIndex() {
		return examIndex;
	}
	
	public int getExamSujbectSz(){
		return this.consoleInfo.getSubjectSize();
	}
	
	public String getCertId(){
		return certId;
	}
	public String getExamCertId(){
		return examCertId;
	}
	/**
	 * 考生考试状态
	 * @return
	 */
	public String getExamState() {
		return examState;
	}
	public void setExamState(String examState) {
		this.examState = examState;
	}
	public long getEndtime(){
		return this.endtime;
	}

	public ExamSubjectInfo getCurrentSubject() {
		return currentSubject;
	}

	
	public List<ExamSubjectInfo> getSubjects() {
		return subjects;
	}
	public boolean getStatus(int flag){
		lock.lock();
		try {
			// Works as test-and-set: returns false if every bit of flag is already set, otherwise
			// sets them and returns true, so with STATUS_ASYNC_GEN_PAPER only the first caller
			// gets through until subStatus clears it.
			if( (status & flag)== flag){
				return false;// 已经存在了
			}
			status |=flag;
			return true;
		}finally{
			lock.unlock();
		}
		
	}


	public void setSubjects(List<ExamSubjectInfo> subjects) {
		this.subjects = subjects;
		//排序
		if(this.subjects.size()>1){
			Collections.sort(subjects, ExamOrderSorter.ASC);
		}
		
		this.updateCurrentSubject();
	
	}
	
	public ExamSubjectInfo updateCurrentSubject(){
		
		//获取当前科目
		ExamSubjectInfo cur = null;
		if( this.subjects != null && this.subjects.size() > 0 ){
			int sz = this.subjects.size();
			
			for( int i = 0; i < sz; i++ ){
				
				ExamSubjectInfo temp = this.subjects.get(i);
				
				// Every pass rewires next and clears the last subject's link; this chain is what
				// addMinuteTime in ExamSubjectInfo walks.
				if( i+1  < sz  ){
					temp.setNext(this.subjects.get(i+1));
				}else{
					temp.setNext(null);
				}
				
				if( cur == null && 
						false == Student.ExamState.NORMAL_PAPER_SUBMIT.isState(temp.getExamInfoStatus()) &&
						false == Student.ExamState.CHEAT.isState(temp.getExamInfoStatus())){
					cur = temp;
				}
				
			}
			// The first subject neither submitted normally nor marked cheating becomes current, or
			// null if there is none; a null or empty list leaves the old currentSubject unchanged
			// and returns null.
			this.currentSubject = cur;
			return this.currentSubject;
		}
		return null;
	} 
	
	/**
	 * Clears the flag bits without taking the lock, unlike getStatus.
	 */
	public Examinee subStatus(int flag){
		status &= ~flag;
		return this;
	}
	
	public Examinee lock(){
		this.lock.lock();
		return this;
	}
	
	public Examinee unlock(){
		this.lock.unlock();
		return this;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getSex() {
		return sex;		
	}

	public int getSubmitSubject(){
		return submitSubject;
	}

	public String getScModel() {
		return scModel;
	}

	public void setScModel(String scModel) {
		this.scModel = scModel;
	}
}
