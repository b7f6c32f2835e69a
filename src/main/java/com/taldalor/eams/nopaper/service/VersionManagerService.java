package com.taldalor.eams.nopaper.service;

import com.taldalor.eams.nopaper.model.version.VersionManager;

import java.util.List;

/**
 * 离线版本制作表
 */
public interface VersionManagerService {
	/**
	 * Records are found by long id; hasExist checks the versionNo String, and findAll with isAll
	 * widens the plain findAll query.
	 */
	public VersionManager findById(long id);
	/**
	 * 查询所有离线版本制作
	 * @return
	 */
	public List<VersionManager> findAll(VersionManager versionManager);
	/**
	 * 增加离线版本制作
	 * @param versionManager
	 */
	public void add(VersionManager versionManager);
	/**
	 * 更新离线版本制作
	 * @param versionManager
	 */
	public void update(VersionManager versionManager);
	/**
	 * 删除离线版本制作
	 * @param versionManager
	 */
	public void delete(VersionManager versionManager);
	/**
	 * 判断该离线版本号是否已经存在
	 * @param versionNo
	 * @return
	 */
	public boolean hasExist(String versionNo);
	/**
	 * 查询所有离线版本（0,1,2，）
	 * @return
	 */
	public List<VersionManager> findAll(VersionManager versionManager,boolean isAll);
	/**
	 * 创建指定的离线版本
	 * @param versionManager
	 */
	public void createNewVersion(VersionManager versionManager) throws Exception;
	/**
	 * 判断列表中是否有包含指定字符串的行
	 * @param idList
	 * @param reg
	 */
	public boolean lineContainStr(List<String> idList, String reg) throws Exception;
	/**
	 * 通过FTP服务器和当前登陆用户和密码，下载当前版本之后到最大版本想要的附加压缩包
	 * @param addInfo
	 * @param versionNo
	 * @param ftpAddress
	 * @return
	 */
	public VersionManager generateQuestionPackage(String[] addInfo,String versionNo,String ftpAddress)throws Exception;
}
