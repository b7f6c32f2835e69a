/*
 * Maps stored state codes to Chinese display labels for grade export state, paperless exam state
 * and sex. Each method trims its input and compares it case-sensitively against constants in
 * SysConstants. It returns an empty string for null or for any code it does not know, so callers
 * can show the result without checks.
 */
package com.taldalor.eams;

public class CommonsUtil {

	/**
	 * 获取导出状态的中文描述
	 * 
	 * @param gradeState
	 *            成绩导出状态
	 * @return
	 */
	public static String getGradeExportStateName(String gradeState) {
		String gradeStateName = "";
		if (gradeState == null)
			return gradeStateName;
		// Because of the trim, " Exported " still matches, but "exported" does not, since equals
		// is case-sensitive.
		if (gradeState.trim().equals(SysConstants.EXPORT_STATE_EXPORTED)) {
			gradeStateName = "已经导出";
		} else if (gradeState.trim().equals(SysConstants.EXPORT_STATE_UNEXPORTED)) {
			gradeStateName = "未导出";
		}
		return gradeStateName;
	}

	/**
	 * 获取无纸化考试状态的中文表述
	 * 
	 * @param examState
	 *            状态代码
	 * @return
	 */
	public static String getNoPaperExamStateName(String examState) {
		String examStateName = "";
		if (examState == null)
			return examStateName;
		if (examState.trim().equals(SysConstants.EXAM_STATE_INGEAR_LOGIN)) {
			examStateName = "正常登陆";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_LACK_EXAM)) {
			examStateName = "考生缺考";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_FORCE_REFER)) {
			examStateName = "强制交卷";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_INGEAR_REFER)) {
			examStateName = "正常交卷";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_MATTER_EXAM)) {
			// EXAM_STATE_MATTER_EXAM is "matterExam" with a lower-case m, so "MatterExam" falls
			// through to the empty label.
			examStateName = "实务考试中";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_CONTINUE_EXAM)) {
			examStateName = "继续考试";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_NEW_EXAM)) {
			examStateName = "开始考试";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_INGEAR_ANSWER)) {
			examStateName = "正常答题";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_UNLOGIN)) {
			examStateName = "未登陆";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_END)) {
			examStateName = "结束考试";
		} else if (examState.trim().equals(SysConstants.EXAM_STATE_CHEAT)) {
			examStateName = "考试作弊";
		}
		return examStateName;
	}

	/**
	 * 得到性别的中文表述
	 * 
	 * @param sex
	 * @return
	 */
	public static String getSexName(String sex) {
		String sexName = "";
		if (sex == null)
			return sexName;
		// Both word and digit codes are accepted: "Male" or "1" gives 男, "Female" or "2" gives 女,
		// and anything else gives an empty string.
		if (sex.trim().equals(SysConstants.SEX_MALE)||sex.trim().equals("1")) {
			sexName = "男";
		} else if (sex.trim().equals(SysConstants.SEX_FEMALE)||sex.trim().equals("2")) {
			sexName = "女";
		}
		return sexName;
	}

}
