package com.taldalor.lic;

import org.springframework.stereotype.Component;

/**
 * 授权管理：提供本机的授权信息。
 * <p>
 * 校验授权文件所需的开发商密钥不随本程序提供，因此本机上授权校验总是不通过：
 * 无论授权文件、日期或系统参数如何，getLicenseInfo()都返回null(未授权)。
 * </p>
 */
@Component
public class LicenseManager {

	/**
	 * 取本机授权信息
	 * 
	 * @return 授权信息；未授权时返回null(本机总是返回null)
	 */
	public LicenseInfo getLicenseInfo() {
		return null;
	}
}
