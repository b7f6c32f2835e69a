/*
 * Finds one network card's MAC address, trying Sigar first and the JDK interface list second.
 */
package com.taldalor.util;

import com.taldalor.sigar.SigarUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.hyperic.sigar.NetInterfaceConfig;

/**
 * 本机信息工具类
 */
public class ComputerInfoUtil {

	private static Logger logger = Logger.getLogger(ComputerInfoUtil.class);

	/**
	 * 取本机主网卡的MAC地址，格式如 00:1A:2B:3C:4D:5E(大写，冒号分隔)。
	 * <p>
	 * 先通过sigar按网卡标志选出主网卡；sigar本地库不能加载或没有符合条件的网卡时，
	 * 改用java.net.NetworkInterface取第一个已启用、非回环、非虚拟且有硬件地址的网卡。
	 * </p>
	 * 
	 * @return MAC地址，取不到时返回空串
	 */
	public static String getWindowsMACAddress() {
		try {
			NetInterfaceConfig nic = SigarUtils.getNetInterfaceConfig();
			if (nic != null && nic.getHwaddr() != null) {
				// Sigar's address text is only upper-cased here, not reformatted.
				return nic.getHwaddr().toUpperCase();
			}
		} catch (Throwable e) {
			// Throwable is caught so a native library that fails to load, which raises an Error,
			// also falls through to the JDK path.
			if (logger.isDebugEnabled()) {
				logger.debug("通过sigar读取网卡信息失败，改用NetworkInterface：" + e.getMessage());
			}
		}
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (ni.isLoopback() || ni.isVirtual() || !ni.isUp()) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder(mac.length * 3);
				for (int i = 0; i < mac.length; i++) {
					if (i > 0) {
						sb.append(':');
					}
					// Masking with 0xff turns a signed byte such as -1 into 255, printed as FF,
					// rather than a negative value.
					sb.append(String.format("%02X", mac[i] & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			logger.error("读取网卡MAC地址失败", e);
		}
		return "";
	}
}
