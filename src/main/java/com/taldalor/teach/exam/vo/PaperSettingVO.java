/*
 * Holds how papers are picked for one subject of an exam setting: mode stores a PaperMode code,
 * either a fixed id list or a query condition, and condText stores ';'-separated values that
 * getIds splits apart.
 */
package com.taldalor.teach.exam.vo;

public class PaperSettingVO {
	public enum PaperMode {
		/**
		 * Codes 0 and 1 are what the mode field holds; isMode compares against them.
		 */
		ID_LIST(0,"指定试卷列表"),COND_LIST(1,"条件查询")
		;
		private int code;
		private String text;
		
		private PaperMode(int code, String text) {
			this.code = code;
			this.text = text;
		}
		
		public int getCode() {
			return code;
		}
		
		public boolean isMode(int code){
			return code==this.code;
		}
		
		public String getText() {
			return text;
		}
	}
	/**
	 * 考试设置ID
	 */
	private int examSettingId;
	/**
	 * 科目ID
	 */
	private long subjectId;
	/**
	 * 试卷选择模式
	 */
	private int mode;
	/**
	 * 以';'分隔
	 */
	private String condText;
	public int getExamSettingId() {
		return examSettingId;
	}
	public void setExamSettingId(int examSettingId) {
		this.examSettingId = examSettingId;
	}
	public long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public String getCondText() {
		return condText;
	}
	
	/**
	 * Drops the last character before splitting, so "a;b;" gives ["a", "b"]. A null condText
	 * throws NullPointerException, and an empty one throws StringIndexOutOfBoundsException.
	 */
	public String[] getIds(){
		return condText.substring(0, condText.length()-1).split(";");
	}
	
	public void setCondText(String condText) {
		this.condText = condText;
	}
	
}
