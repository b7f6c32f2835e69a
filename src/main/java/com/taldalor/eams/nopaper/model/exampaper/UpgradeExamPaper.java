/*
 * Records one upgrade of an exam terminal and the papers handed out with it, stored in
 * tbl_upgrade_examPaper. The mapping annotations sit on the fields, so the provider reads and
 * writes them directly and the get/set pairs serve only application code. Dates, times and paper
 * counts are all kept as strings, and nothing here parses or checks them. Several fields are
 * transient working values for a paper-distribution request: the barcode or USB drive id, the
 * administrator password, the paper limits and the start and end paper numbers. None of them
 * survives a save and reload.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 升级考试终端的考卷信息记录
 */

@Entity
@Table(name = "tbl_upgrade_examPaper")
public class UpgradeExamPaper implements Serializable {

	private static final long serialVersionUID = 6034594969879999698L;
	// 升级考试终端日志信息ID
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "upgradeId", unique = true, nullable = false)
	private long upgradeId;
	// 管理员ID
	@Column(name = "adminId")
	private String adminId;
	// 考试点名称
	@Column(name = "examNode")
	private String examNode;
	// 升级数据库时间
	@Column(name = "upgradeDate")
	private String upgradeDate;
	// 上次升级考试终端的时间
	@Column(name = "operDate")
	private String operDate;
	// 操作考试时，操作员账号
	@Column(name = "operUser")
	private String operUser;

	@Column(name = "locationType")
	private String locationType;
	// 存储条形码ID，或者U盘ID
	@Transient
	private String barId;
	// 本次升级考试终端的时间
	@Column(name = "latestUpgradeDate")
	private String latestUpgradeDate;

	// 分配考卷时，级别升级名称
	@Column(name = "levelName")
	private String levelName;

	// 分配考卷时，级别升级ID
	@Column(name = "levelId")
	private String levelId;

	// 考试日期
	@Column(name = "operateDate")
	private String operateDate;
	// 考试开始时间
	@Column(name = "operateTime")
	private String operateTime;
	// 考试张数
	@Column(name = "paperNum")
	private String paperNum;

	// 考试张数（成功）
	@Column(name = "paperNumSuccess")
	private String paperNumSuccess;
	// 科目代码
	@Column(name = "subjectId")
	private String subjectId;
	// 科目描述
	@Column(name = "subjectName")
	private String subjectName;
	// 考卷开始时间
	@Column(name = "paperBeginDate")
	private String paperBeginDate;
	// 考卷结束时间
	@Column(name = "paperEndDate")
	private String paperEndDate;
	// 管理员登录密码(EXE客户端)
	@Transient
	private String operUserPassword;
	// 考卷张数(EXE客户端)
	@Transient
	private int PAPER_COUNT_LIMIT = 1;
	// EXE最小分发考卷总数
	@Transient
	private int MIN_DISTRIBUTE_PAPER = 100;

	// 考卷开始编号（分配考卷 生成批次）
	@Transient
	private int startPage;

	// 考卷结束编号（分配考卷 生成批次）
	@Transient
	private int endPage;

	/**
	 * Generated on insert; reads 0 on a new instance until it is saved.
	 */
	public long getUpgradeId() {
		return upgradeId;
	}

	public void setUpgradeId(long upgradeId) {
		this.upgradeId = upgradeId;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getExamNode() {
		return examNode;
	}

	public void setExamNode(String examNode) {
		this.examNode = examNode;
	}

	/**
	 * Dates are kept as strings, so ordering or comparing them depends on the format callers
	 * write.
	 */
	public String getUpgradeDate() {
		return upgradeDate;
	}

	public void setUpgradeDate(String upgradeDate) {
		this.upgradeDate = upgradeDate;
	}

	public String getOperDate() {
		return operDate;
	}

	public void setOperDate(String operDate) {
		this.operDate = operDate;
	}

	public String getOperUser() {
		return operUser;
	}

	public void setOperUser(String operUser) {
		this.operUser = operUser;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	/**
	 * Not stored; after a reload this is null.
	 */
	public String getBarId() {
		return barId;
	}

	public void setBarId(String barId) {
		this.barId = barId;
	}

	public String getLatestUpgradeDate() {
		return latestUpgradeDate;
	}

	public void setLatestUpgradeDate(String latestUpgradeDate) {
		this.latestUpgradeDate = latestUpgradeDate;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	/**
	 * A count kept as text; callers parse it, and a non-numeric value is not rejected here.
	 */
	public String getPaperNum() {
		return paperNum;
	}

	public void setPaperNum(String paperNum) {
		this.paperNum = paperNum;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getPaperBeginDate() {
		return paperBeginDate;
	}

	public void setPaperBeginDate(String paperBeginDate) {
		this.paperBeginDate = paperBeginDate;
	}

	public String getPaperEndDate() {
		return paperEndDate;
	}

	public void setPaperEndDate(String paperEndDate) {
		this.paperEndDate = paperEndDate;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	/**
	 * Transient, so the password is never written to the table and is null on any loaded record.
	 */
	public String getOperUserPassword() {
		return operUserPassword;
	}

	public void setOperUserPassword(String operUserPassword) {
		this.operUserPassword = operUserPassword;
	}

	/**
	 * Transient with a field default of 1, so each new or loaded instance starts at 1, and a value
	 * set here lasts only as long as this object.
	 */
	public int getPAPER_COUNT_LIMIT() {
		return PAPER_COUNT_LIMIT;
	}

	public void setPAPER_COUNT_LIMIT(int pAPER_COUNT_LIMIT) {
		PAPER_COUNT_LIMIT = pAPER_COUNT_LIMIT;
	}

	/**
	 * Transient with a default of 100; like the limit above, it resets on each new or loaded
	 * instance.
	 */
	public int getMIN_DISTRIBUTE_PAPER() {
		return MIN_DISTRIBUTE_PAPER;
	}

	public void setMIN_DISTRIBUTE_PAPER(int mIN_DISTRIBUTE_PAPER) {
		MIN_DISTRIBUTE_PAPER = mIN_DISTRIBUTE_PAPER;
	}

	/**
	 * Successful count, also text; nothing ties it to paperNum.
	 */
	public String getPaperNumSuccess() {
		return paperNumSuccess;
	}

	public void setPaperNumSuccess(String paperNumSuccess) {
		this.paperNumSuccess = paperNumSuccess;
	}

	/**
	 * Transient paper numbers for a batch; both are 0 unless set, and nothing here checks that
	 * start does not exceed end.
	 */
	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}
}
