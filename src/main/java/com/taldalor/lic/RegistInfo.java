/*
 * Holds a user's registration details as plain strings. For display it offers masked forms of the
 * phone and e-mail that hide the middle of each value, while the raw getters still return them
 * unchanged.
 */
package com.taldalor.lic;

/**
 * 用户注册信息
 * 
 */
public class RegistInfo {
	
	// 公司名称
	private String companyName;
	
	// 公司地址
	private String companyAddress;
	
	// 邮编
	private String postCode;
	
	// 联系人
	private String linkMan;
	
	// 联系电话
	private String phone;
	
	// 电子邮箱
	private String eMail;
	
	// 应用版本
	private String appVersion;
	
	// MAC地址
	private String mac;
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	
	/**
	 * Keeps mark leading and tail trailing characters around "***". Lengths 3 to 5 keep 1 and 1,
	 * and longer ones keep 2 and 3, so "13812345678" becomes "13***678" and "1234" becomes
	 * "1***4". Null gives "", and a value under 3 characters is returned unmasked.
	 */
	public String getMarkPhone(){
		if(phone == null) return "";
		
		int len = phone.length();
		if(len < 3) return phone;		// 长度小于3直接返回
		
		int mark = 1;
		int tail = 1;
		if(len > 5){
			mark = 2;
			tail = 3;
		}else if(len > 6){
			mark = 3;
			tail = 3;
		}
		StringBuilder sb = new StringBuilder();
		
		sb.append(phone.substring(0,mark)).append("***").append(phone.substring(len-tail));
		
		return sb.toString();
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the eMail
	 */
	public String geteMail() {
		return eMail;
	}
	
	public String getMarkEMail(){
		if(eMail == null) return "";
		
		int at = eMail.indexOf("@");
		if(at == -1) return eMail;
		
		String head = eMail.substring(0,at);
		int len = head.length();
		
		StringBuilder sb = new StringBuilder();
		if(len > 1){
			if(len > 3){
				sb.append(head.substring(0,3));
			}else{
				sb.append(head.substring(0,len-1));
			}
		}
		sb.append("***").append(eMail.substring(at));
		
		return sb.toString();
	}

	/**
	 * @param eMail the eMail to set
	 */
	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	
}
