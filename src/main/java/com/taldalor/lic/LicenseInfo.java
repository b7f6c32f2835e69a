/*
 * Holds the license digest for one installation: a nested RegistInfo plus MAC address, host name,
 * license code, first-use time and expiry date. Each value is a plain string, stored and returned
 * exactly as given, with no parsing or checks.
 */
package com.taldalor.lic;

/**
 * 系统开发商对用户密钥的摘要信息
 * 
 */
public class LicenseInfo {	
	// 用户注册信息
	private RegistInfo registInfo;

	// MAC地址
	private String mac;

	// 计算机名
	private String hostName;
	//批准码
	private String licenseCode;
	// 首次使用时间
	private String firstUseTime;
	// 延期具体截至时间
	private String expireDate;
	
	/**
	 * RegistInfo has its own mac field, and nothing here keeps it equal to this object's mac.
	 */
	public RegistInfo getRegistInfo() {
		return registInfo;
	}
	
	public void setRegistInfo(RegistInfo registInfo) {
		this.registInfo = registInfo;
	}
	
	public String getMac() {
		return mac;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}
	


	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getLicenseCode() {
		return licenseCode;
	}

	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}

	public String getFirstUseTime() {
		return firstUseTime;
	}
	
	public void setFirstUseTime(String firstUseTime) {
		this.firstUseTime = firstUseTime;
	}
	
	public String getExpireDate() {
		return expireDate;
	}
	
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
}
