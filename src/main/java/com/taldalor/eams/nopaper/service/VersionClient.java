package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.version.VersionLocal;

/**
 * 网络版客户端接口
 */
public interface VersionClient {
	
	/**
	 * 更建到指定版本
	 * @param vl
	 * @return
	 */
	public boolean updateToLatestVersion(VersionLocal vl) throws Exception;
	
}
