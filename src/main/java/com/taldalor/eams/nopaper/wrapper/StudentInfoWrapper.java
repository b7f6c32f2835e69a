/*
 * Formats rows of student exam tables. Most rows are ExamUserInfoView objects, but the history
 * getter expects StudentExamHistory rows. The checkbox getters differ only in which id forms the
 * value: exam-info id, student id, history id, or student id and exam-info id joined by an
 * underscore. The other getters turn codes into labels and dates into text.
 */
package com.taldalor.eams.nopaper.wrapper;

import com.taldalor.basic.wrapper.BaseTableDecorator;
import com.taldalor.eams.CommonsUtil;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.util.DateUtil;

public class StudentInfoWrapper extends BaseTableDecorator {
	/**
	 * 本地考生设置复选框设置
	 */
	@Override
	public String getPkCheckBoxLink() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(examUserInfoView.getStudentExamInfoId() + "");
	}
	
	/**
	 * 考生考试信息中考生设置复选框设置
	 */
	public String getPkStudentExamCheckBoxLink() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		// For example, student 12 with exam info 7 gives the value "12_7", so both ids can be
		// recovered by splitting on the underscore.
		return this.getHtmlCheckBoxLink(examUserInfoView.getStudentId() + "_" + examUserInfoView.getStudentExamInfoId());
	}
	
	/**
	 * 考生历史信息考生设置复选框设置
	 */
	public String getPkStudentHisCheckBox() {
		// Here the cast is to StudentExamHistory, so this getter only fits tables whose rows are
		// history records; any other row type throws ClassCastException.
		StudentExamHistory studentExamHistory = (StudentExamHistory) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(studentExamHistory.getHisId() + "");
	}
	
	/**
	 * 考生设置复选框设置
	 */
	public String getPkStudenIDLink() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		return this.getHtmlCheckBoxLink(examUserInfoView.getStudentId() + "");
	}
	
	/**
	 * 考生性别
	 */
	public String getStudentSex() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		return CommonsUtil.getSexName(examUserInfoView.getStudentSex());
	}

	/**
	 * 考生开启状态名称
	 */
	public String getExamInfoStatus() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		return CommonsUtil.getNoPaperExamStateName(examUserInfoView.getExamInfoStatus());
	}
	
	/**
	 * 本场考试科目数
	 */
	public String getExamSubjectCount() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		// The mapping matches ExamineeManageWrapper: "3" and "2" get their own labels, and every
		// other value counts as one subject.
		if ("3".equals(examUserInfoView.getExamSubjectCount())) {
			return "三科";
		} else if ("2".equals(examUserInfoView.getExamSubjectCount())) {
			return "双科";
		}
		return "单科";
	}
	
	/**
	 * 本场考试日期
	 */
	public String getExamDate() {
		ExamUserInfoView examUserInfoView = (ExamUserInfoView) this.getCurrentRowObject();
		// A null exam date yields an empty cell; any other date is shown as yyyy-MM-dd.
		if (examUserInfoView.getExamDate() == null) {
			return "";
		}
		return DateUtil.convertDateToStr(examUserInfoView.getExamDate(), "yyyy-MM-dd");
	}

	/**
	 * 考试成绩状态
	 */
	public String getExportGradeState() {
		return  "";
	}
	
	/**
	 * 查看试卷Url
	 */
	public String getCkPaperUrl() {
		return  "";
	}
	
	/**
	 * 查看考生试卷Url
	 */
	public String getCkStuPaperUrl() {
		return  "";
	}
}
