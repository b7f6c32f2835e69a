package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.version.VersionLocal;
import com.taldalor.eams.sys.model.User;

import java.util.List;

/**
 * 离线版本表服务
 */
public interface VersionLocalService {
	/**
	 * Records are found by long id here, while hasExist checks the version as a String.
	 */
	public VersionLocal findById(long id);
	/**
	 * 根据vo查询所有离线版本
	 * @param versionLocal
	 * @return
	 */
	public List<VersionLocal> findAll(VersionLocal versionLocal);
	/**
	 * 增加离线版本
	 * @param versionLocal
	 */
	public void add(VersionLocal versionLocal);
	/**
	 * 更新离线版本
	 * @param versionLocal
	 */
	public void update(VersionLocal versionLocal);
	/**
	 * 删除离线版本
	 * @param versionLocal
	 */
	public void delete(VersionLocal versionLocal);
	/**
	 * 判断该离线版本号是否已经存在
	 * @param version
	 * @return
	 */
	public boolean hasExist(String version);
	/**
	 * 导入离线版本中试题
	 * @param filePath
	 * @return
	 */
	public int importVersionQuestion(User user,String filePath,String ftpKey) throws Exception;
	/**
	 * 查询最新版本的离线版本
	 * @return
	 */
	public VersionLocal findLatestVersionLocal();
}
