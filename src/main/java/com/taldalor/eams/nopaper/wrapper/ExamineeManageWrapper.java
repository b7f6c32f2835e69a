/*
 * Turns each ExamUserInfoView row of the examinee management table into display text. Checkbox
 * values come from the student id. Sex and exam states become names through CommonsUtil, while
 * subject count and database creation get fixed Chinese labels. Every getter reads the row object
 * afresh, so it reflects whichever row the base decorator currently holds.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.CommonsUtil;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;

public class ExamineeManageWrapper extends BaseTableDecorator {
	/**
	 * 本地考生设置复选框设置
	 */
	@Override
	public String getPkCheckBoxLink() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(examUserInfoView.getStudentId() + "");
	}
	
	/**
	 * 考生考试信息中考生设置复选框设置
	 */
	public String getWebPkCheckBoxLink() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		// This uses the same student id as the plain checkbox but calls the four-argument helper;
		// the two flags and the "pkCheckBoxLink" name are passed to the base class as they stand.
		return this.getHtmlCheckBoxLink(examUserInfoView.getStudentId() + "", true, false, "pkCheckBoxLink");
	}
	
	/**
	 * 考生性别
	 */
	public String getStudentSex() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		return CommonsUtil.getSexName(examUserInfoView.getStudentSex());
	}
	
	/**
	 * 考生当前考试状态名称
	 */
	public String getExamState() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		return CommonsUtil.getNoPaperExamStateName(examUserInfoView.getExamState());
	}

	/**
	 * 考生开启状态名称
	 */
	public String getExamInfoStatus() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		// This applies the same state-name lookup as getExamState, but to the open-status field
		// instead of the exam state.
		return CommonsUtil.getNoPaperExamStateName(examUserInfoView.getExamInfoStatus());
	}
	
	/**
	 * 本场考试科目数
	 */
	public String getExamSubjectCount() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		// Only the strings "3" and "2" get their own labels; any other value, including "1" or
		// null, falls through to the single-subject label.
		if ("3".equals(examUserInfoView.getExamSubjectCount())) {
			return "三科";
		} else if ("2".equals(examUserInfoView.getExamSubjectCount())) {
			return "双科";
		}
		return "单科";
	}
	
	/**
	 * 考生当前考试科目名称，为空时显示“无”
	 */
	public String getCurrentSubjectName() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		if (StringUtil.isNullOrBlank(examUserInfoView.getCurrentSubjectName())) {
			return "无";
		}
		return examUserInfoView.getCurrentSubjectName();
	}
	
	/**
	 * 考试日期
	 */
	public String getExamDate() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		// The yyyy-MM-dd pattern keeps only the date and drops any time of day.
		return DateUtil.convertDateToStr(examUserInfoView.getExamDate(), "yyyy-MM-dd");
	}
	
	/**
	 * 考生成绩状态名称
	 */
	public String getExportGradeState() {
		return  "";
	}
	
	/**
	 * 考生是否创建本场考试考试信息
	 */
	public String getIsCreateDb() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		// The match is exact and case-sensitive, so only "Yes" shows as created; "yes", null or
		// anything else shows as not created.
		if ("Yes".equals(examUserInfoView.getCreateDB())) {
			return "已创建";
		}
		return "未创建";
	}
}
