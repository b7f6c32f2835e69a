/*
 * Encrypts and decrypts strings with a password-based DES cipher built from one pass phrase per
 * instance. The constructor derives the key and the salt from the pass phrase and keeps both.
 * encrypt, decrypt, and Encryptor through createCipher each make a new Cipher from them.
 */
package com.taldalor.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.log4j.Logger;

/**
 * DES字符串加解密工具(PBEWithMD5AndDES)。
 * <p>
 * 用于加密保存试题内容、用户密码等文本。明文按UTF-8编码后加密，密文以Base64文本返回
 * (只含A-Z、a-z、0-9、+、/、=)，可直接存入VARCHAR字段。同一密钥下加密结果固定，
 * decrypt(encrypt(s)) 还原为 s。密钥串经MD5取前8字节作为盐值，迭代次数固定。
 * </p>
 * 输入为null时返回null；解密失败(非本密钥加密的文本、非Base64文本)时返回null。
 */
public class DesEncrypter {

	private static Logger logger = Logger.getLogger(DesEncrypter.class);

	/**
	 * 程序默认密钥(占位值，真实密钥未知)
	 */
	public static final String DEFAULT_KEY = "<DES_DEFAULT_KEY>";

	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private static final int ITERATION_COUNT = 19;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final SecretKey key;

	private final PBEParameterSpec paramSpec;

	/**
	 * 使用程序默认密钥
	 */
	public DesEncrypter() {
		this(DEFAULT_KEY);
	}

	/**
	 * 使用指定密钥
	 * 
	 * @param passPhrase 密钥串
	 */
	public DesEncrypter(String passPhrase) {
		try {
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray());
			key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
			// The salt comes from the pass phrase, not from random bytes, so two instances with
			// the same pass phrase can read each other's output.
			byte[] digest = MessageDigest.getInstance("MD5").digest(passPhrase.getBytes(UTF8));
			byte[] salt = new byte[8];
			System.arraycopy(digest, 0, salt, 0, 8);
			paramSpec = new PBEParameterSpec(salt, ITERATION_COUNT);
		} catch (Exception e) {
			// A null pass phrase fails at toCharArray inside the try and also ends up here.
			throw new IllegalStateException("初始化DES加密器失败", e);
		}
	}

	/**
	 * 按给定模式(Cipher.ENCRYPT_MODE / Cipher.DECRYPT_MODE)创建本密钥的Cipher，供文件流加密使用
	 */
	Cipher createCipher(int mode) throws Exception {
		// A new Cipher per call keeps concurrent callers from sharing one Cipher's state.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, key, paramSpec);
		return cipher;
	}

	/**
	 * 加密字符串
	 * 
	 * @param str 明文
	 * @return Base64密文，str为null或加密失败时返回null
	 */
	public String encrypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] enc = createCipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(UTF8));
			// The basic encoder writes no line breaks, so the text fits a single-line column.
			return Base64.getEncoder().encodeToString(enc);
		} catch (Exception e) {
			logger.error("DES加密失败", e);
			return null;
		}
	}

	/**
	 * 解密字符串
	 * 
	 * @param str Base64密文
	 * @return 明文，str为null或解密失败时返回null
	 */
	public String decrypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// so wrapped input still decodes.
			byte[] dec = Base64.getMimeDecoder().decode(str.trim());
			return new String(createCipher(Cipher.DECRYPT_MODE).doFinal(dec), UTF8);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("DES解密失败：" + e.getMessage());
			}
			return null;
		}
	}
}
