package com.taldalor.teach.exam;

import com.taldalor.eams.nopaper.model.Answer;

import java.util.List;

/**
 * Operations on examinees during an exam. Every method looks up the examinee by a String userId
 * except loadExam, which takes a long. changeSeat and addTime act on several userIds at once and
 * return an int. Vendors can be listed, counted, looked up by code, or switched for one examinee.
 */
public interface ExamEngine {
	
	String getVersion();
	
	/**
	 * 获取考生
	 * @param userId
	 * @return
	 */
	Examinee getExaminee(String userId);
	
	Examinee getExaminee(String userId, boolean lazy);
	/**
	 * 清除考生
	 * @param userId
	 * @return
	 */
	Examinee clearExaminee(String userId);
	
	
	/**
	 * 提交理论成绩
	 * @param userId
	 * @param answerPaperId
	 * @return
	 */
	ExamSubjectInfo theorySubmit(String userId, long answerPaperId);
	/**
	 * 提交操作成绩
	 * @param userId
	 * @param answerPaperId
	 * @param operateGrade
	 * @return
	 */
	ExamSubjectInfo operateSubmit(String userId, long answerPaperId, double operateGrade);
	/**
	 * 交卷考试
	 * @param userId
	 * @param manageState
	 * @return
	 */
	Examinee endExam(String userId, int manageState);
	
	int changeSeat(String[] userIds);
	/**
	 * 加时
	 * @param userIds
	 * @param minutes
	 * @return
	 */
	int addTime(String[] userIds, int minutes);
	/**
	 * 作弊
	 * @param userId
	 * @return
	 */
	Examinee cheatExam(String userId);
	/**
	 * 添加保存答案指令
	 * @param answer
	 * @return
	 */
	ExamEngine putAnswer(Answer answer);
	
	/**
	 * 登录考试
	 * @param studentId
	 * @param examSettingId
	 * @param ipAddr
	 * @param vendor
	 * @return
	 */
	String loadExam(long studentId, int examSettingId, String ipAddr, Vendor vendor);
	
	/**
	 * 所有供应商
	 * @return
	 */
	List<Vendor> getVendors();
	
	/**
	 * 供应商数量
	 * @return
	 */
	int getVendorSize();
	
	/**
	 * 默认供应商
	 * @return
	 */
	Vendor getDefaultVendor();
	
	Vendor getVendor(String code);
	/**
	 * 切换供应商
	 * @param examinee
	 * @param vendor
	 */
	void changeVendor(Examinee examinee, Vendor vendor);
}
