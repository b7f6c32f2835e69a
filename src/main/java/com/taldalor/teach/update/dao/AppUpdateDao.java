/*
 * Storage contract for app version records: adding one and listing them.
 */
package com.taldalor.teach.update.dao;

import com.taldalor.teach.update.vo.AppVersion;

import java.util.List;

public interface AppUpdateDao {

	/**
	 * 新增app版本
	 * @param appVersion
	 * @return
	 */
	public AppVersion addAppVersion(AppVersion appVersion);

	/**
	 * 获得所有版本信息
	 * @return
	 */
	public List<AppVersion> findAppVersion();

}
