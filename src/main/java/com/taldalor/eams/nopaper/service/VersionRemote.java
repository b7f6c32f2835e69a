package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.version.VersionManager;

/**
 * 网络包接口，为客户端提供各种接口的方法
 */
public interface VersionRemote {
	/**
	 * 得到服务器上的最新版本号
	 * @return
	 */
	public Long getServerVersion();
	/**
	 * 根据本地的版本号，来判断，是否需要更新
	 * @return
	 */
	public boolean needUpdate(String versionId);
	
	/**
	 * 服务器端更新
	 * @param versionId
	 * @return
	 */
	public VersionManager getUpdateVersion(String versionId);
	/**
	 * 管理员端更新
	 * @param versionId
	 * @return
	 */
	public boolean updateAdminVersion(String adminId,String versionId,String operator);
}
