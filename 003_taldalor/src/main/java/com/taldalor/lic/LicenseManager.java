package com.taldalor.lic;

import com.taldalor.exam.ExamRuntime;

import java.io.File;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 授权管理：提供本机的授权信息。
 * <p>
 * 授权文件由注册(RegisterAction.importLicense)保存为 ExamRuntime.getLicenseFolder()/licenseInfo.lbs。
 * 校验授权文件所需的开发商密钥不随本程序提供，因此本机上授权校验总是不通过：
 * 无论授权文件、日期或系统参数如何，getLicenseInfo()都返回null(未授权)，并在日志中说明原因。
 * </p>
 */
@Component
public class LicenseManager {

	private static Logger logger = Logger.getLogger(LicenseManager.class);

	/**
	 * 授权文件名
	 */
	public static final String LICENSE_FILE_NAME = "licenseInfo.lbs";

	/**
	 * 上次记录的未授权原因，原因不变时不重复记警告日志
	 */
	private volatile String lastReason;

	/**
	 * 取本机授权信息
	 * 
	 * @return 授权信息；未授权时返回null(本机总是返回null)
	 */
	public LicenseInfo getLicenseInfo() {
		String reason;
		File licenseFile = null;
		try {
			licenseFile = new File(ExamRuntime.getLicenseFolder(), LICENSE_FILE_NAME);
		} catch (Throwable e) {
			logger.debug("取授权文件目录失败", e);
		}
		if (licenseFile == null || !licenseFile.isFile()) {
			reason = "未导入授权文件" + (licenseFile == null ? "" : "[" + licenseFile.getAbsolutePath() + "]")
					+ "，系统未授权";
		} else {
			reason = "授权文件[" + licenseFile.getAbsolutePath()
					+ "]无法校验：本程序不含开发商的授权校验密钥，授权校验不通过，系统未授权";
		}
		if (!reason.equals(lastReason)) {
			lastReason = reason;
			logger.warn(reason);
		} else if (logger.isDebugEnabled()) {
			logger.debug(reason);
		}
		return null;
	}
}
