/*
 * Builds the encrypted first part of the registration file. getRegInfo1 reads the MAC address and
 * host name, joins them as "MAC,name", and encrypts that text. The encrypter comes from
 * getDesEncrypter, which makes a DES key from the fixed prefix plus the system type, so each
 * system type gets its own key.
 */
package com.taldalor.util;

import java.net.InetAddress;

import org.apache.log4j.Logger;

/**
 * 授权申请(注册)文件工具类
 * <p>
 * 注册文件第一行为 "本机信息|系统类型|首次使用时间密文"，后两段用本类按系统类型给出的DES加密器加密。
 * 注册文件只用于向开发商申请授权；本机不做授权校验所需的任何密钥运算。
 * </p>
 */
public class RegisterUtil {

	private static Logger logger = Logger.getLogger(RegisterUtil.class);

	/**
	 * 注册文件的DES密钥前缀(占位值，真实密钥未知)，与系统类型拼接成该类型的密钥
	 */
	private static final String REGISTER_DES_KEY = "<REGISTER_DES_KEY>";

	/**
	 * 取指定系统类型的注册文件DES加密器
	 * 
	 * @param sysType 系统类型(系统参数BB)
	 * @return
	 */
	public static DesEncrypter getDesEncrypter(String sysType) {
		// A null system type is treated as empty instead of being appended as the text "null", and
		// each call makes a new encrypter.
		return new DesEncrypter(REGISTER_DES_KEY + (sysType == null ? "" : sysType));
	}

	/**
	 * 生成注册文件第一段：本机MAC地址和计算机名("MAC,计算机名")，用该系统类型的加密器加密
	 * 
	 * @param sysType 系统类型(系统参数BB)
	 * @return 密文
	 */
	public static String getRegInfo1(String sysType) {
		String mac = ComputerInfoUtil.getWindowsMACAddress();
		String hostName = "";
		// If the host name cannot be read, only a warning is logged and the text becomes the MAC
		// followed by a comma, so the file can still be produced.
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			logger.warn("读取计算机名失败：" + e.getMessage());
		}
		return getDesEncrypter(sysType).encrypt(mac + "," + hostName);
	}
}
