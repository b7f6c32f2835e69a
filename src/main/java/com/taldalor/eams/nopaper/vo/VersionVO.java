/*
 * Holds one version note as five plain strings filled from a text file: the file name, the
 * modification date and time, the content, and the final line. Nothing is parsed or checked here,
 * and every field starts null.
 */
package com.taldalor.eams.nopaper.vo;

import java.io.Serializable;

/**
 * 版本说明记录，读自 Web 根目录 Version 文件夹下的 TXT 文件（一个文件一个版本）。
 */
public class VersionVO implements Serializable {

	private static final long serialVersionUID = -1187446105651493325L;

	// 版本号，即文件名去掉扩展名
	private String versionId;
	// 文件修改日期 yyyy-MM-dd
	private String versionDate;
	// 文件修改时间 HH:mm:ss
	private String versionTime;
	// 版本内容（查看时为 HTML 文本）
	private String versionName;
	// 引入的SVN版本，取自文件最后一行
	private String versionSVN;

	/**
	 * versionId is text, not a number, so sorting by it compares characters, and "10" sorts before
	 * "9".
	 */
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionDate() {
		return versionDate;
	}

	public void setVersionDate(String versionDate) {
		this.versionDate = versionDate;
	}

	public String getVersionTime() {
		return versionTime;
	}

	public void setVersionTime(String versionTime) {
		this.versionTime = versionTime;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionSVN() {
		return versionSVN;
	}

	public void setVersionSVN(String versionSVN) {
		this.versionSVN = versionSVN;
	}

}
