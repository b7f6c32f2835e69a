/*
 * Plain bean, not an action form, carrying one exam's criteria: the internal exam and its name,
 * level, main exam, round, exam centre, a start and end date, the desk-photo flag and a start and
 * end classroom. It holds no logic, and each getter returns its field exactly as set, null
 * included. ExamineeForm keeps one as its examForm property, so these fields are reached as nested
 * properties of that form.
 */
package com.taldalor.eams.nopaper.form;

import java.sql.Date;

/**
 * The two dates are java.sql.Date, whose toString and valueOf use the yyyy-mm-dd form, and the
 * bean never compares them, so an end before the start is stored as given.
 */
public class ExamForm {
	/**内部考试流水号*/
	private String adminPid;
	
	/**考试名称*/ 
	private String adminName;
	
	/**等级*/
	private String levelId;
	
	/**
	 * Main-exam id, held as a String like the other ids here; nothing in this class checks its
	 * format or ties it to adminPid or examNodePid.
	 */
	private String examMainPid;
	
	/**考试轮次*/
	private String examNodePid;
	
	/**考试中心*/
	private String organName;
	
	/**考试开始时间*/
	private Date startExamDate;
	
	/**考试结束时间*/
	private Date endExamDate;
	
	/**是否拍摄桌面照片 0 否；1是；*/
	private String isExpPhoto;
	
	/**开始教室*/
	private String beginClassRoomId;
	
	/**结束教室*/
	private String endClassRoomId;
	
	public String getAdminPid() {
		return adminPid;
	}
	public void setAdminPid(String adminPid) {
		this.adminPid = adminPid;
	}
	public String getExamNodePid() {
		return examNodePid;
	}
	public void setExamNodePid(String examNodePid) {
		this.examNodePid = examNodePid;
	}
	public String getExamMainPid() {
		return examMainPid;
	}
	public void setExamMainPid(String examMainPid) {
		this.examMainPid = examMainPid;
	}
	public Date getStartExamDate() {
		return startExamDate;
	}
	public void setStartExamDate(Date startExamDate) {
		this.startExamDate = startExamDate;
	}
	public Date getEndExamDate() {
		return endExamDate;
	}
	public void setEndExamDate(Date endExamDate) {
		this.endExamDate = endExamDate;
	}
	/**
	 * Returns the flag as stored; any string or null passes through, not only the two values the
	 * field comment lists.
	 */
	public String getIsExpPhoto() {
		return isExpPhoto;
	}
	public void setIsExpPhoto(String isExpPhoto) {
		this.isExpPhoto = isExpPhoto;
	}
	public String getLevelId() {
		return levelId;
	}
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	public String getAdminName() {
		return adminName;
	}
	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}
	public String getOrganName() {
		return organName;
	}
	public void setOrganName(String organName) {
		this.organName = organName;
	}
	public String getBeginClassRoomId() {
		return beginClassRoomId;
	}
	public void setBeginClassRoomId(String beginClassRoomId) {
		this.beginClassRoomId = beginClassRoomId;
	}
	public String getEndClassRoomId() {
		return endClassRoomId;
	}
	public void setEndClassRoomId(String endClassRoomId) {
		this.endClassRoomId = endClassRoomId;
	}	
}
