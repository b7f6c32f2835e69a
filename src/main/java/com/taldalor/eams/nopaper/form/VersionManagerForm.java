/*
 * Carries a version manager entity, a version id query filter and three loose string fields for
 * id, date and text between request and view. The constructor creates the entity so that its
 * nested properties can be bound. Every other method is a plain accessor with no checks.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.version.VersionManager;

/**
 * 版本管理FORM
 * </p>
 * <p>
 * </p>
 */
public class VersionManagerForm extends BaseActionForm {

	private static final long serialVersionUID = -2897207709974209656L;
	//版本管理实体
	private VersionManager versionManager;
	
	//查询参数：版本ID
	private String queryVersionId;
	
	/**
	 * These three strings live beside versionManager and are not synced with it; setting one
	 * changes nothing in the entity.
	 */
	private String versionVOId;
	private String versionVODate;
	private String versionVOStr;
	
	public VersionManagerForm(){
		super();
		// The entity is created up front so versionManager.x paths have a target during binding.
		this.versionManager = new VersionManager();
	}

	public VersionManager getVersionManager() {
		return versionManager;
	}

	public void setVersionManager(VersionManager versionManager) {
		this.versionManager = versionManager;
	}

	/**
	 * The query id is separate from versionVOId; the two can hold different values.
	 */
	public String getQueryVersionId() {
		return queryVersionId;
	}

	public void setQueryVersionId(String queryVersionId) {
		this.queryVersionId = queryVersionId;
	}

	public String getVersionVOId() {
		return versionVOId;
	}

	public void setVersionVOId(String versionVOId) {
		this.versionVOId = versionVOId;
	}

	/**
	 * The date is plain text; no format is parsed or enforced here.
	 */
	public String getVersionVODate() {
		return versionVODate;
	}

	public void setVersionVODate(String versionVODate) {
		this.versionVODate = versionVODate;
	}

	public String getVersionVOStr() {
		return versionVOStr;
	}

	public void setVersionVOStr(String versionVOStr) {
		this.versionVOStr = versionVOStr;
	}
	
}
