/*
 * Writes an encrypted copy of a file with a DesEncrypter built from the class's own key, streaming
 * the source through a CipherOutputStream in 8 KB reads.
 */
package com.taldalor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * 无纸化考试导出文件加密器
 */
public class Encryptor {

	/**
	 * 无纸化导出文件的加密密钥(占位值，真实密钥未知)
	 */
	private static final String NOPAPER_KEY = "<NOPAPER_ENCRYPT_KEY>";

	/**
	 * 把源文件整体加密(PBEWithMD5AndDES)写到目标文件，源文件不变，目标文件已存在时覆盖
	 * 
	 * @param srcFile 源文件全路径
	 * @param destFile 目标文件全路径
	 * @throws Exception
	 */
	public void noPaperEncrypt(String srcFile, String destFile) throws Exception {
		// The cipher is built before any file is opened, so a key setup failure leaves the
		// destination untouched.
		Cipher cipher = new DesEncrypter(NOPAPER_KEY).createCipher(Cipher.ENCRYPT_MODE);
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(new File(srcFile));
			// If creating the output fails, os stays null and the finally block closes only the
			// input.
			os = new CipherOutputStream(new FileOutputStream(new File(destFile)), cipher);
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			os.flush();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				// 关闭时写出最后的填充块
				os.close();
			}
		}
	}
}
