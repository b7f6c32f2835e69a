/*
 * Hashes a string to a lowercase hex MD5 digest, mapping each digest byte to two characters
 * through the HEX table.
 */
package com.taldalor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5校验码
 */
public class Md5CheckCode {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 计算字符串(UTF-8编码)的MD5摘要
	 * 
	 * @param str 原文，null按空串处理
	 * @return 32位小写十六进制摘要
	 */
	public String encryptWithMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((str == null ? "" : str).getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// For byte 0xAB, stored as -85, the shift by 4 sign-extends to 0xFFFFFFFA and the
				// 0x0f mask leaves 10, giving a; the low half gives b.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
