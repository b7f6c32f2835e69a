/*
 * Per-subject exam state for one examinee, built from a StudentExamInfo and its answer paper, with
 * times held as epoch milliseconds. Subjects are chained through next, and addMinuteTime walks
 * that chain to push back the start and submit times of this and later subjects. getLeaveTime and
 * getOffsetTime derive remaining or overdue time from the current clock. syncTime hands over the
 * extra minutes not yet reported and resets that counter.
 */
package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.StudentExamInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExamSubjectInfo implements ExamOrderable{

	private long id;
	private int examOrderNo;
	private String examInfoStatus;
	
	private long subjectId;
	private String subjectName;
	
	private long startTime = 0; // 允许登录时间点
	private Long firstLoginTime = null; // 第一次登录科目时间
	private long theorySubmitTime = 0;  // 可提交理论成绩时间
	private long operateSubmitTime = 0;  // 可提交操作成绩时间
	
	private long answerPaperId;
	private double theoryGrade;
	
	private double operateGrade;
	
	private long paperId;
	private int examDuration;
	private double paperGrade;
	private int submitTimeLimit = 0; // 最后提交截止时间
	
	/**
	 * Minutes added since the last syncTime call; addMinuteTime raises it and syncTime drains it
	 * to zero.
	 */
	private int currentAddMinuteTime = 0;
	private int addMinuteTime;
	private int addCount;
	
	private boolean commiting = false;
	
	public long getAnswerPaperId() {
		return answerPaperId;
	}
	public int getExamDuration() {
		return examDuration;
	}
	public int getSubmitTimeLimit() {
		return submitTimeLimit;
	}
	public void setSubmitTimeLimit(int submitTimeLimit) {
		this.submitTimeLimit = submitTimeLimit;
	}
	
	private String vendor;
	
	public ExamSubjectInfo(StudentExamInfo studentExamInfo){
		
		this.id = studentExamInfo.getStudentExamInfoId();
		this.examOrderNo = studentExamInfo.getExamOrderNo();
		this.examInfoStatus = studentExamInfo.getExamInfoStatus();
		
		this.subjectId = studentExamInfo.getSubjectId();
		this.subjectName = studentExamInfo.getSubjectName();
		
		// Start time and theory submit time are dereferenced without null checks, so the source
		// record must have both; operate submit time and login time are optional and stay 0 or
		// null when absent.
		this.startTime = studentExamInfo.getStartTime().getTime();
		
		this.addCount = studentExamInfo.getAddCount();
		this.addMinuteTime = studentExamInfo.getAddMinute();
		
		this.theorySubmitTime = studentExamInfo.getSubmitTime().getTime();
		
		if( studentExamInfo.getOperateSubmitTime() != null ){
			this.operateSubmitTime = studentExamInfo.getOperateSubmitTime().getTime();
		}
		
		
		if( null != studentExamInfo.getLoginTime() ){
			this.firstLoginTime = studentExamInfo.getLoginTime().getTime();
		}
		

		ExamAnswerPaper p = studentExamInfo.getExamAnswerPaper();
		
		this.answerPaperId = p.getExamineeId();
		this.theoryGrade = p.getTheoryGrade();
		this.operateGrade = p.getOperateGrade();
		
		this.paperId = p.getExamPaper().getPaperId();
		this.examDuration = p.getExamDuration();
		this.paperGrade = p.getPaperGrade();
		this.vendor = p.getVendor();
		
	}
	
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public long getId() {
		return id;
	}
	
	/**
	 * 考试顺序
	 */
	@Override
	public int getExamOrderNo() {
		return examOrderNo;
	}
	
	/**
	 * 科目状态
	 * @return
	 */
	public String getExamInfoStatus() {
		return examInfoStatus;
	}
	/**
	 * 科目ID
	 * @return
	 */
	public long getSubjectId() {
		return subjectId;
	}
	
	/**
	 * 科目名称
	 * @return
	 */
	public String getSubjectName() {
		return subjectName;
	}
	
	/*
	 * 下一科目
	 */
	private ExamSubjectInfo next;
	
	public ExamSubjectInfo getNext(){
		return next;
	}
	
	public void setNext(ExamSubjectInfo next){
		this.next = next;
	}
	
	/**
	 * 最大剩余考试时间
	 * @return
	 */
	public long getLeaveTime(){
		if(theorySubmitTime ==0){ // 默认一小时
			return 3600*1000L;
		}
		long curTimeMils = System.currentTimeMillis();
		
		// 还没开始考
		if( startTime > curTimeMils ){
			long difTimeMils = this.startTime - curTimeMils;
			if( difTimeMils >  10 * 1000L){	// 提前超过10秒时返回负的等待时间
				return -difTimeMils ;
			}
		}
		long difTimeMils =  this.theorySubmitTime - curTimeMils;
		// Past the theory submit time the result is clamped to 0, so a positive value means time
		// left and a negative one means waiting.
		difTimeMils = difTimeMils<0 ? 0 : difTimeMils ;
		return difTimeMils ;
	}
	
	/**
	 * 操作题交卷时间，包括加时
	 * @return
	 */
	public long getOperateSubmitTime(){
		return this.operateSubmitTime;
	}
	
	/**
	 * 设置状态
	 * @param status
	 */
	public void setExamInfoStatus(String status){
		this.examInfoStatus = status;
	}
	
	/**
	 * 设置理论可交卷时间
	 * @param time
	 */
	public void setTheorySubmitTime(long time){
		this.theorySubmitTime = time;
	}
	
	public long getTheorySubmitTime(){
		return theorySubmitTime;
	}
	
	/**
	 * 设置操作可交卷时间
	 * @param time
	 */
	public void setOperateSubmitTime(long time){
		this.operateSubmitTime = time;
	}
	
	public void setCommiting(boolean val){
		this.commiting = val;
	}
	public boolean isCommiting(){
		return this.commiting ;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getStartTime(){
		return this.startTime;
	}
	
	public double getTheoryGrade() {		
		return theoryGrade;
	}
	
	public void setTheoryGrade(double grade){
		this.theoryGrade = grade;
	}
	
	public double getOperateGrade() {
		return operateGrade;
	}
	
	public void setOperateGrade(double operateGrade) {
		this.operateGrade = operateGrade;
	}
	
	public double getGrade(){
		// Both grades are scaled by 100, added and divided back, then rounded half up to 2 places,
		// e.g. 60.125 plus 30 gives 90.13.
		return new BigDecimal((this.operateGrade*100+this.theoryGrade*100)/100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	
	public long getPaperId() {
		return this.paperId;
	}
	
	public Long getFirstLoginTime() {
		return this.firstLoginTime;
	}
	
	public void setFirstLoginTime(long time) {
		this.firstLoginTime = time;
	}
	
	/**
	 * 累加时间
	 * @return 
	 */
	public int getAddMinuteTime(){
		return this.addMinuteTime ;
	}
	
	/**
	 * Returns null when this subject had no future submit time to extend; otherwise returns this
	 * subject plus each later subject in the chain whose times moved. The three counters rise even
	 * when nothing was extended.
	 */
	public List<ExamSubjectInfo> addMinuteTime(int minutes){
		
		boolean bool = doAddTime(this, minutes);
		// 累加全部计数
		currentAddMinuteTime += minutes ; //已提交未同步增量加时
		this.addMinuteTime   += minutes ; //累计增量加时
		this.addCount        += 1; 		  //累计加时次数
		
		if(bool){
			List<ExamSubjectInfo> cusList = new ArrayList<ExamSubjectInfo>(3);
			cusList.add(this);
			ExamSubjectInfo temp = next;
			
			while(temp != null){
				if(this.doAddTime(temp, minutes)){
					cusList.add(temp);
				}
				temp = temp.next;
			}
			return cusList;
		}
		return null;
	}
	
	private boolean doAddTime(ExamSubjectInfo subjectInfo, int minute){
		// Minutes are converted with int arithmetic, then capped at the subject's exam duration,
		// e.g. 10 minutes on a 90-minute subject adds 600000 ms.
		long addMillis = minute * 60 * 1000;
		
		if(addMillis > subjectInfo.getExamDuration()*60*1000 ){
			addMillis = subjectInfo.getExamDuration()*60*1000 ;			
		}
		long currTime = System.currentTimeMillis();
		
		boolean bool = false;
		
		// 还未开始考
		if(subjectInfo.getStartTime() > currTime){
			// A subject not yet started has its start shifted, and the checks below still extend
			// any submit time that lies in the future.
			subjectInfo.setStartTime(subjectInfo.getStartTime() + addMillis );
		}else{
			// 如果加前的时间加上时间比当前时间多出考试了，则缩减时间
			long loginAbleTime=subjectInfo.getExamDuration()*60*1000 ;
			// For a started subject the extension is trimmed so a future submit time ends at most
			// one exam duration from now, e.g. a 90-minute duration with theory due in 85 minutes
			// trims an added 10 minutes to 5.
			if(subjectInfo.getOperateSubmitTime()>= currTime && subjectInfo.getOperateSubmitTime() + addMillis - currTime > loginAbleTime ){
				addMillis = currTime +  loginAbleTime - subjectInfo.getOperateSubmitTime();
			}
			if(subjectInfo.getTheorySubmitTime()>= currTime && subjectInfo.getTheorySubmitTime() + addMillis - currTime > loginAbleTime){
				addMillis = currTime +  loginAbleTime - subjectInfo.getTheorySubmitTime();
			}
		}
		// Only submit times still in the future are moved, and the operate time must also be set
		// (above 0); the result tells whether either one moved.
		if( subjectInfo.getOperateSubmitTime() > 0 && subjectInfo.getOperateSubmitTime()>=currTime){
			subjectInfo.setOperateSubmitTime(subjectInfo.getOperateSubmitTime() + addMillis);
			bool = true;
		}
		if(subjectInfo.getTheorySubmitTime()>=currTime){
			subjectInfo.setTheorySubmitTime(subjectInfo.getTheorySubmitTime() + addMillis);
			bool = true;
		}
		
		return bool;
	}
	
	public void setExamOrderNo(int examOrderNo) {
		this.examOrderNo = examOrderNo;
	}
	public int getOffsetTime(){
		
		long curTimeMils = System.currentTimeMillis();
		int diffSeconds = 0;
		// Returns seconds: positive while waiting for the start, negative seconds past a set
		// operate submit time, otherwise negative seconds past the theory submit time, and 0 while
		// inside the window.
		if( curTimeMils < startTime ){
			//登录时间大于当前
			diffSeconds = (int) ((this.startTime - curTimeMils) /1000);
		}else if( operateSubmitTime > 0 && curTimeMils> this.operateSubmitTime ){
			// 当前时间大于操作可提交
			diffSeconds = (int) ((operateSubmitTime - curTimeMils) /1000);
		}else if( curTimeMils > this.theorySubmitTime ){
			// 当前时间大于理论可提交
			diffSeconds = (int) ((theorySubmitTime - curTimeMils) /1000);
		}
		
		return diffSeconds;
	}
	
	public double getPaperGrade() {
		return paperGrade;
	}
	/**
	 * 是否需要同步加时
	 * @return
	 */
	public int syncTime(){
		// Returns and clears the unsynced minutes, so two calls in a row give the total and then
		// 0.
		if( this.currentAddMinuteTime > 0 ){
			int sz = this.currentAddMinuteTime;
			this.currentAddMinuteTime = 0;
			return sz;
		}
		return 0;
	}
	public int getAddCount() {
		return addCount;
	}

}
