/*
 * Formats Student rows for the same columns that ExamineeManageWrapper offers. Here the exam
 * columns return fixed text: "无" for subject count and empty strings for state, subject and date.
 * Only the id, sex and database-creation status come from the row.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.CommonsUtil;
import com.taldalor.eams.nopaper.model.Student;

public class StudentWrapper extends BaseTableDecorator {
	
	@Override
	public String getPkCheckBoxLink() {
		Student student = (Student) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(student.getStudentId() + "");
	}
	
	/**
	 * 考生设置复选框设置
	 */
	public String getWebPkCheckBoxLink() {
		Student student = (Student) this.getCurrentRowObject();
		// The student id is passed through the four-argument checkbox helper, with the same flags
		// and name as the examinee table.
		return this.getHtmlCheckBoxLink(student.getStudentId() + "", true, false, "pkCheckBoxLink");
	}
	
	/**
	 * 考生性别
	 */
	public String getStudentSex() {
		Student student = (Student) this.getCurrentRowObject();
		return CommonsUtil.getSexName(student.getStudentSex());
	}
	
	/**
	 * 本场考试科目数
	 */
	public String getExamSubjectCount() {
		return "无";
	}
	
	/**
	 * 考生当前考试状态名称
	 */
	public String getExamState() {
		return "";
	}
	
	/**
	 * 考生当前考试科目名称
	 */
	public String getCurrentSubjectName() {
		return "";
	}
	
	/**
	 * 考试日期
	 */
	public String getExamDate() {
		return "";
	}
	
	/**
	 * 考生是否创建本场考试考试信息
	 */
	public String getIsCreateDb() {
		Student examUserInfoView = (Student) this.getCurrentRowObject();
		// The match is exact and case-sensitive on "Yes"; null or any other spelling shows as not
		// created.
		if ("Yes".equals(examUserInfoView.getCreateDB())) {
			return "已创建";
		}
		return "未创建";
	}
}
