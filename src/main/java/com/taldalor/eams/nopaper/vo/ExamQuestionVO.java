/*
 * Carries one exam question between layers as bean properties on top of BaseVO; the only behaviour
 * is in equals, hashCode and setQuestionName. equals and hashCode both key on questionPid, so sets
 * and maps treat records with the same pid as one question. setQuestionName stores the encrypted
 * content and at once fills descriptQuestionName with its decryption through DesEncrypter. Option
 * data comes as singular and array pairs, sub-questions nest as further ExamQuestionVO objects in
 * subQuestionList, and QUESTION_ITEM_NAMES supplies the letter labels.
 */
package com.taldalor.eams.nopaper.vo;

import com.taldalor.basic.vo.BaseVO;
import com.taldalor.util.DesEncrypter;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionVO extends BaseVO {
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -5032358753167982614L;

	/**
	 * 待答序号
	 */
	private String answerSeq;

	/**
	 * 待答序号集合
	 */
	private String[] answerSeqs;

	/**
	 * 题目答案pid
	 */
	private String answerPid;

	/**
	 * Singular and array pair, like answerSeq and answerSeqs, with no link kept between the two.
	 */
	private String answerState;

	private String[] answerStates;

	/**
	 * 答案对照表的题目pid
	 */
	private String questionPid;

	/**
	 * 题目类别id
	 */
	private String questionTypeId;

	/**
	 * 题目类别名称
	 */
	private String questionTypeName;

	/**
	 * 学科表pid
	 */
	private String subjectPid;

	/**
	 * 版块名称
	 */
	private String versionName;

	/**
	 * 几级题
	 */
	private String versionId;

	/**
	 * 学科名称
	 */
	private String subjectName;

	private String confirmFlag;

	/**
	 * 题目创建日期
	 */
	private String queryBeginDate;

	/**
	 * 题目创建日期
	 */
	private String queryEndDate;

	/**
	 * 问题编号
	 */
	private String questionNo;

	/**
	 * 题目难度系数
	 */
	private double difficultyCoe;

	/**
	 * 题目难度类别
	 */
	private String difficultyId;

	/**
	 * 加密的题目内容
	 */
	private String questionName;

	/**
	 * 解密后的题目内容
	 */
	private String descriptQuestionName;
	
	/**
	 * 二级题的一级题的题目编号
	 */
	private String section;
	/**
	 * 二级资料
	 */
	private List<ExamQuestionVO> subQuestionList = new ArrayList<ExamQuestionVO>();

	/**
	 * Stored on its own; nothing in this class keeps it in step with the lengths of the
	 * questionItem arrays. An unset value reads as 0.
	 */
	private int questionItem;

	/**
	 * 题目选项的名称（英文字母）
	 */
	private String[] questionItemNames;

	/**
	 * 题目选项的名称（英文字母）
	 */
	private String questionItemName;

	/**
	 * 题目选项的PID
	 */
	private String questionItemPid;

	/**
	 * 题目选项的PID
	 */
	private String[] questionItemPids;

	/**
	 * 题目选项的内容
	 */
	private String questionItemContent;

	/**
	 * 题目选项的内容
	 */
	private String[] questionItemContents;

	/**
	 * 建立该题的用户名(负责人)
	 */
	private String questionUserName;

	/**
	 * 建立该题的时间(取录题时的当前时间)
	 */
	private String questionTime;

	/**
	 * 默认分数
	 */
	private double questionPoint;

	/**
	 * 存放备注信息
	 */
	private String questionMemo;
	
	/**
	 * 题目答案
	 */
	private String questionAnswer;
	/**
	 * 本场考试用户的答案
	 */
	private String userAnswer;
	private String versionPid;

	/**
	 * 中文字符数
	 */
	private int chineseWordCount;

	/**
	 * 重复题目No
	 */
	private String[] dupQuestionNos;

	/**
	 * 重复题目pid
	 */
	private String[] dupQuestionPids;

	/**
	 * 重复题目类别
	 */
	private String[] dupQuestionTypeIds;
	
	private String questionDesc;

	/**
	 * 按题目pid判断是不是同一题目
	 */
	@Override
	public boolean equals(Object obj) {
		// Two objects with the same questionPid are equal even if every other field differs. An
		// object with no questionPid yet equals only itself.
		if (obj == null) {
			// A null argument is unequal before any cast is tried.
			return false;
		}
		try {
			// Any object that is not an ExamQuestionVO or a subclass fails this cast and is sent
			// to the catch below instead of being checked by type first.
			ExamQuestionVO other = (ExamQuestionVO) obj;
			String pid = this.getQuestionPid();
			// Only this object's pid decides the branch. If this pid is "q1" and the other's is
			// null, "q1".equals(null) gives false. If this pid is null, the result is true only
			// for the same instance.
			return pid == null ? this == other : pid.equals(other.getQuestionPid());
		} catch (ClassCastException e) {
			// Objects of other types end up here and are reported as unequal rather than raising
			// the exception to the caller.
			return false;
		}
	}

	public String getAnswerPid() {
		return answerPid;
	}

	public String getAnswerSeq() {
		return answerSeq;
	}

	/**
	 * The array getters hand back the stored array itself, so a caller that changes an element
	 * changes this object's data.
	 */
	public String[] getAnswerSeqs() {
		return answerSeqs;
	}

	public String getAnswerState() {
		return answerState;
	}

	public String[] getAnswerStates() {
		return answerStates;
	}

	public int getChineseWordCount() {
		return chineseWordCount;
	}

	public String getConfirmFlag() {
		return confirmFlag;
	}

	/**
	 * Primitive double, so an unset coefficient reads as 0.0 and cannot be told apart from a real
	 * zero.
	 */
	public double getDifficultyCoe() {
		return difficultyCoe;
	}

	public String getDifficultyId() {
		return difficultyId;
	}

	public String[] getDupQuestionNos() {
		return dupQuestionNos;
	}

	public String[] getDupQuestionPids() {
		return dupQuestionPids;
	}

	public String[] getDupQuestionTypeIds() {
		return dupQuestionTypeIds;
	}

	public String getQueryBeginDate() {
		return queryBeginDate;
	}

	public String getQueryEndDate() {
		return queryEndDate;
	}

	public String getQuestionAnswer() {
		return questionAnswer;
	}

	public int getQuestionItem() {
		return questionItem;
	}

	public String getQuestionItemContent() {
		return questionItemContent;
	}

	public String[] getQuestionItemContents() {
		return questionItemContents;
	}

	public String getQuestionItemName() {
		return questionItemName;
	}

	public String[] getQuestionItemNames() {
		return questionItemNames;
	}

	public String getQuestionItemPid() {
		return questionItemPid;
	}

	public String[] getQuestionItemPids() {
		return questionItemPids;
	}

	public String getQuestionMemo() {
		return questionMemo;
	}

	public String getQuestionName() {
		return questionName;
	}

	/**
	 * Returns the same still-encrypted value as getQuestionName, not descriptQuestionName.
	 */
	public String getQuestionData() {
		return questionName;
	}

	public String getQuestionNo() {
		return questionNo;
	}

	public String getQuestionPid() {
		return questionPid;
	}

	/**
	 * @return the questionPoint
	 */
	public double getQuestionPoint() {
		// Primitive double, defaulting to 0.0 when never set.
		return questionPoint;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public String getQuestionTypeId() {
		return questionTypeId;
	}

	public String getQuestionTypeName() {
		return questionTypeName;
	}

	public String getQuestionUserName() {
		return questionUserName;
	}

	/**
	 * @return the subjectName
	 */
	public String getSubjectName() {
		return subjectName;
	}

	public String getSubjectPid() {
		return subjectPid;
	}

	/**
	 * @return the userAnswer
	 */
	public String getUserAnswer() {
		return userAnswer;
	}

	public String getVersionId() {
		return versionId;
	}

	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return versionName;
	}

	public String getVersionPid() {
		return versionPid;
	}

	@Override
	public int hashCode() {
		// Adding "" turns a null pid into the text "null", so every object without a pid gets the
		// same hash code. Equal objects share a pid, and hashing the same string gives them the
		// same code, which keeps this method in line with equals.
		return new StringBuilder(this.questionPid + "").toString().hashCode();
	}

	public void setAnswerPid(String answerPid) {
		this.answerPid = answerPid;
	}

	public void setAnswerSeq(String answerSeq) {
		this.answerSeq = answerSeq;
	}

	public void setAnswerSeqs(String[] answerSeqs) {
		this.answerSeqs = answerSeqs;
	}

	public void setAnswerState(String answerState) {
		this.answerState = answerState;
	}

	public void setAnswerStates(String[] answerStates) {
		this.answerStates = answerStates;
	}

	public void setChineseWordCount(int chineseWordCount) {
		this.chineseWordCount = chineseWordCount;
	}

	public void setConfirmFlag(String confirmFlag) {
		this.confirmFlag = confirmFlag;
	}

	public void setDifficultyCoe(double difficultyCoe) {
		this.difficultyCoe = difficultyCoe;
	}

	public void setDifficultyId(String difficultyId) {
		this.difficultyId = difficultyId;
	}

	public void setDupQuestionNos(String[] dupQuestionNos) {
		this.dupQuestionNos = dupQuestionNos;
	}

	public void setDupQuestionPids(String[] dupQuestionPids) {
		this.dupQuestionPids = dupQuestionPids;
	}

	public void setDupQuestionTypeIds(String[] dupQuestionTypeIds) {
		this.dupQuestionTypeIds = dupQuestionTypeIds;
	}

	public void setQueryBeginDate(String queryBeginDate) {
		this.queryBeginDate = queryBeginDate;
	}

	public void setQueryEndDate(String queryEndDate) {
		this.queryEndDate = queryEndDate;
	}

	public void setQuestionAnswer(String questionAnswer) {
		this.questionAnswer = questionAnswer;
	}

	public void setQuestionItem(int questionItem) {
		this.questionItem = questionItem;
	}

	public void setQuestionItemContent(String questionItemContent) {
		this.questionItemContent = questionItemContent;
	}

	public void setQuestionItemContents(String[] questionItemContents) {
		this.questionItemContents = questionItemContents;
	}

	public void setQuestionItemName(String questionItemName) {
		this.questionItemName = questionItemName;
	}

	public void setQuestionItemNames(String[] questionItemNames) {
		this.questionItemNames = questionItemNames;
	}

	public void setQuestionItemPid(String questionItemPid) {
		this.questionItemPid = questionItemPid;
	}

	public void setQuestionItemPids(String[] questionItemPids) {
		this.questionItemPids = questionItemPids;
	}

	public void setQuestionMemo(String questionMemo) {
		this.questionMemo = questionMemo;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
		// Starting from "" means a null name leaves the decrypted field empty rather than null.
		String descriptQuestionName = "";
		if (questionName != null) {
			// A new DesEncrypter is built on each call, and decryption runs at once inside the
			// setter rather than later when the value is read.
			descriptQuestionName = new DesEncrypter().decrypt(questionName);
		}
		// This overwrites anything set earlier through setDescriptQuestionName. The order of calls
		// matters: setting the decrypted text before setQuestionName loses it, while setting it
		// afterwards keeps it.
		this.descriptQuestionName = descriptQuestionName;
	}

	public void setQuestionNo(String questionNo) {
		this.questionNo = questionNo;
	}

	/**
	 * equals and hashCode both read this pid. Changing it while the object sits in a hash set or
	 * serves as a map key leaves it filed under its old hash.
	 */
	public void setQuestionPid(String questionPid) {
		this.questionPid = questionPid;
	}

	/**
	 * @param questionPoint
	 *            the questionPoint to set
	 */
	public void setQuestionPoint(double questionPoint) {
		this.questionPoint = questionPoint;
	}

	public void setQuestionTime(String questionTime) {
		this.questionTime = questionTime;
	}

	public void setQuestionTypeId(String questionTypeId) {
		this.questionTypeId = questionTypeId;
	}

	public void setQuestionTypeName(String questionTypeName) {
		this.questionTypeName = questionTypeName;
	}

	public void setQuestionUserName(String questionUserName) {
		this.questionUserName = questionUserName;
	}

	/**
	 * @param subjectName
	 *            the subjectName to set
	 */
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setSubjectPid(String subjectPid) {
		this.subjectPid = subjectPid;
	}

	/**
	 * @param userAnswer
	 *            the userAnswer to set
	 */
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionPid(String versionPid) {
		this.versionPid = versionPid;
	}
	
	public String getDescriptQuestionName() {
		return descriptQuestionName;
	}
	/**
	 * Sets the decrypted text without touching questionName, so the two fields can hold unrelated
	 * values after this call.
	 */
	public void setDescriptQuestionName(String descriptQuestionName) {
		this.descriptQuestionName = descriptQuestionName;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	
	/**
	 * Returns the live list, which starts as an empty ArrayList. Callers can add sub-questions to
	 * it in place, and each entry is itself an ExamQuestionVO that can nest further.
	 */
	public List<ExamQuestionVO> getSubQuestionList() {
		return subQuestionList;
	}
	/**
	 * No null check, so passing null makes getSubQuestionList return null from then on.
	 */
	public void setSubQuestionList(List<ExamQuestionVO> subQuestionList) {
		this.subQuestionList = subQuestionList;
	}
	public String getQuestionDesc() {
		return questionDesc;
	}
	public void setQuestionDesc(String questionDesc) {
		this.questionDesc = questionDesc;
	}
	
	/**
	 * Twenty-six labels indexed from zero: index 0 gives "A", index 2 gives "C" and index 25 gives
	 * "Z". Index 26 or above throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] QUESTION_ITEM_NAMES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
