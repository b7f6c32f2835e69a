/*
 * Reverses an XOR storage format with a fixed key, either into a temporary file under the runtime
 * folder or into a UTF-8 string, and offers a one-way 369 encoding. xorFile and xorFileText both
 * reject missing or empty files first, stream through the shared xor loop, and log and return null
 * on IOException. XOR is its own inverse, so the same loop both encodes and restores.
 */
package com.taldalor.secret;

import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.util.Md5CheckCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 通用的数据编码：更新包和版本文件的XOR存储格式，369协议的单向编码.
 */
public final class CommonSecretor {

	/**
	 * XOR密钥（程序常量；真实密钥未知，此处为占位值，须与生成更新包和版本文件时所用的一致）
	 */
	private static final byte[] XOR_KEY = bytes("<UPDATE_XOR_KEY>");

	private CommonSecretor() {
	}

	/**
	 * 把XOR存储的文件还原到运行时目录下的临时文件.
	 *
	 * @param src XOR存储的文件
	 * @return 还原后的文件（用完由调用者删除）；文件不存在、为空或读写失败时返回null
	 */
	public static File xorFile(File src) {
		if (src == null || !src.isFile() || src.length() == 0) {
			return null;
		}
		File dest = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// The temp file goes in the runtime folder, which getExamRuntimeFolder creates if it
			// is missing.
			dest = File.createTempFile("xor", ".tmp", ExamRuntime.getExamRuntimeFolder());
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			xor(in, out);
			// Closed here so the data is flushed before dest is returned; out is then set to null
			// so the finally block does not close it again.
			out.close();
			out = null;
			return dest;
		} catch (IOException e) {
			ExamLogger.DEBUG.error("还原文件[" + src + "]发生异常", e);
			close(out);
			out = null;
			// A partly written file is removed so a failure leaves no temp file behind.
			if (dest != null) {
				dest.delete();
			}
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 读取XOR存储的文本文件（UTF-8）.
	 *
	 * @param src XOR存储的文件
	 * @return 文本；文件不存在、为空或读取失败时返回null
	 */
	public static String xorFileText(File src) {
		if (src == null || !src.isFile() || src.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			// Sized to the file length so the buffer does not need to grow while reading.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) src.length());
			xor(in, out);
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			ExamLogger.DEBUG.error("读取文件[" + src + "]发生异常", e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 369协议的单向编码：UTF-8文本的MD5摘要，32位小写十六进制.
	 *
	 * @param text 文本，null作空串
	 * @return 编码结果
	 */
	public static String encode369(String text) {
		return new Md5CheckCode().encryptWithMD5(text);
	}

	/**
	 * 按字节与密钥循环异或（编码与还原是同一运算）.
	 */
	private static void xor(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		long pos = 0;
		int len = in.read(buf);
		while (len != -1) {
			// pos runs across all reads, so the key cycle continues across 4096-byte chunks; with
			// a 5-byte key, file byte 7 uses key byte 2 whichever chunk it lands in.
			for (int i = 0; i < len; i++, pos++) {
				buf[i] = (byte) (buf[i] ^ XOR_KEY[(int) (pos % XOR_KEY.length)]);
			}
			out.write(buf, 0, len);
			len = in.read(buf);
		}
	}

	private static byte[] bytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
