/*
 * Holds one exam setting's values, storing the time mode as a String code and the IP lock as an
 * int code taken from two nested enums, never the enum values themselves. The enums pair each code
 * with display text. getTimeModeText maps the stored code back to its text. getLongSubjectId turns
 * the ';'-terminated subjectIds string into an array of longs.
 */
package com.taldalor.teach.exam.vo;

import java.util.Date;

public class ExamSettingVO {
	public enum TimeMode {
		/**
		 * "L" and "S" are the codes kept in the timeMode field; getTimeMode maps them back to
		 * these constants.
		 */
		LOGIN_EXAM("L","登录模式"),SUBMIT_PAPER("S","交卷模式")
		;
		private String code,text;
		private TimeMode(String code, String text) {
			this.code = code;
			this.text = text;
		}
		
		/**
		 * A null or unknown code gives false, because String.equals(null) is false.
		 */
		public boolean isThis(String code){
			return this.code.equals(code);
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Any code other than "L" or "S", null included, gives null, so callers such as
		 * getTimeModeText must check for it.
		 */
		public static TimeMode getTimeMode(String code){
			if (LOGIN_EXAM.code.equals(code)) {
				return LOGIN_EXAM;
			}
			if (SUBMIT_PAPER.code.equals(code)) {
				return SUBMIT_PAPER;
			}
			return null;
		}
		
		public String getText() {
			return text;
		}
		
	}
	
	public enum IpLock {
		/**
		 * The codes 0, 1 and 2 are what the ipLock field holds; isIpLock compares a stored int
		 * with a constant's code.
		 */
		NONE(0,"不锁定"),LOCK_ANSWER(1,"锁定单机答题"),LOCK_LOGIN(2,"锁定单机登陆");
		private int code;
		private String text;
		
		private IpLock(int code, String text) {
			this.code = code;
			this.text = text;
		}

		public boolean isIpLock(int code){
			return this.code == code;
		}
		
		public int getCode() {
			return code;
		}

		public String getText() {
			return text;
		}
		
	}

	private int id;
	private String name;
	private Date beginDate;
	private Date endDate;
	/**
	 * New settings start in login mode ("L") with no IP lock (0) until a setter changes them.
	 */
	private String timeMode = TimeMode.LOGIN_EXAM.code;
	private int ipLock = IpLock.NONE.code;

	private int examSize;
	
	
	private long creatorId;
	private String creatorName;
	
	private Date createDate;
	
	// ';'-terminated list of subject ids
	private String subjectIds;
	
	private Date checkLimit;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getExamSize() {
		return examSize;
	}

	public void setExamSize(int examSize) {
		this.examSize = examSize;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getSubjectIds() {
		return subjectIds;
	}
	
	/**
	 * Cuts the last character, the terminating ';', then splits on ';', so "3;17;" gives [3, 17]
	 * and "5;" gives [5]. A null string or one of length 0 or 1 gives an empty array, and a piece
	 * that is not a number makes Long.valueOf throw NumberFormatException.
	 */
	public long[] getLongSubjectId(){
		if (subjectIds!=null && subjectIds.length()>1) {
			String[] ids = subjectIds.substring(0, subjectIds.length()-1).split(";");
			long [] arr = new long[ids.length];
			for (int i = 0; i < ids.length; i++) {
				arr[i]=Long.valueOf(ids[i]);
			}
			return arr;
		}
		return new long[0];
	}

	public void setSubjectIds(String subjectIds) {
		this.subjectIds = subjectIds;
	}

	public int getIpLock() {
		return ipLock;
	}

	public void setIpLock(int ipLock) {
		this.ipLock = ipLock;
	}

	public Date getCheckLimit() {
		return checkLimit;
	}

	public void setCheckLimit(Date checkLimit) {
		this.checkLimit = checkLimit;
	}

	public String getTimeMode() {
		return timeMode;
	}
	
	/**
	 * An unknown code is returned as its own text, and a null timeMode gives null.
	 */
	public String getTimeModeText(){
		TimeMode timeMode = TimeMode.getTimeMode(this.timeMode);
		if (timeMode==null) 
			return this.timeMode;
		return timeMode.getText();
	}

	public void setTimeMode(String timeMode) {
		this.timeMode = timeMode;
	}


}
