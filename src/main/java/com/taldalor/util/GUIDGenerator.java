/*
 * Makes random GUIDs from UUID.randomUUID, with the dashes removed and the letters upper-cased.
 */
package com.taldalor.util;

import java.util.UUID;

/**
 * 全局唯一标识生成器
 */
public class GUIDGenerator {

	/**
	 * 生成随机GUID：32位大写十六进制字符串(不含"-")
	 * 
	 * @return
	 */
	public static String genRandomGUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
