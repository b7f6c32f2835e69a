package com.taldalor.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义的解析类
 *
 */
public class LanbaseJsonReader extends JsonReader {

	/**
	 * 日志记录器
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(LanbaseJsonReader.class);

	/**
	 * 构造器
	 * 
	 * @param in
	 */
	public LanbaseJsonReader(Reader in) {
		super(in);
	}

	/**
	 * 取得下一个boolean值
	 * 
	 * @return
	 * @throws IOException
	 */
	public boolean nextBoolean() throws IOException {
		// A JSON true/false is read as it is; other values are read through nextString, so
		// quoted values such as "true" are accepted. Blank text yields false.
		if (this.peek() == JsonToken.BOOLEAN) {
			return super.nextBoolean();
		}
		String stringValue = this.nextString();
		// 待转换的值为空时，默认返回false
		if (stringValue == null || stringValue.trim().length() == 0) {
			return false;
		}

		boolean returnValue = false;
		try {
			// parseBoolean never throws here. Any text other than "true", in any letter case,
			// gives false, e.g. "yes" or "1".
			returnValue = Boolean.parseBoolean(stringValue);
		} catch (Exception e) {
			// 捕获异常时，默认返回false
			LOGGER.error("[错误信息]把字符串[" + stringValue + "]解析成boolean数据类型时发生异常", e);
			return false;
		}

		return returnValue;
	}

	/**
	 * 取得下一个double值
	 * 
	 * @return
	 * @throws IOException
	 */
	public double nextDouble() throws IOException {

		String stringValue = this.nextString();

		if (stringValue == null || stringValue.trim().length() == 0) {
			return 0.0;
		}

		double returnValue = 0.0;
		try {
			// Text that cannot be parsed is logged and mapped to 0.0 instead of failing the whole
			// read. Forms such as "1e3" and "NaN" do parse.
			returnValue = Double.valueOf(stringValue);
		} catch (Exception e) {
			// 捕获异常时，默认返回0.0
			LOGGER.error("[错误信息]把字符串[" + stringValue + "]解析成double数据类型时发生异常", e);
			return 0.0;
		}

		return returnValue;
	}

	/**
	 * 取得下一个int值
	 * 
	 * @return
	 * @throws IOException
	 */
	public int nextInt() throws IOException {

		String stringValue = this.nextString();

		if (stringValue == null || stringValue.trim().length() == 0) {
			return 0;
		}

		int returnValue = 0;
		try {
			// A decimal such as "1.5" or an out-of-range value such as "2147483648" fails here and
			// yields 0.
			returnValue = Integer.valueOf(stringValue);
		} catch (Exception e) {
			// 捕获异常时，默认返回0
			LOGGER.error("[错误信息]把字符串[" + stringValue + "]解析成int数据类型时发生异常", e);
			return 0;
		}

		return returnValue;
	}

	/**
	 * 取得下一个long值
	 * 
	 * @return
	 * @throws IOException
	 */
	public long nextLong() throws IOException {
		String stringValue = this.nextString();

		if (stringValue == null || stringValue.trim().length() == 0) {
			return 0;
		}

		long returnValue = 0;
		try {
			// A decimal such as "1.5" fails here and yields 0 rather than being truncated.
			returnValue = Long.valueOf(stringValue);
		} catch (Exception e) {
			// 捕获异常时，默认返回0
			LOGGER.error("[错误信息]把字符串[" + stringValue + "]解析成long数据类型时发生异常", e);
			return 0;
		}

		return returnValue;
	}

}
