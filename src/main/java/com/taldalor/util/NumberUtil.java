package com.taldalor.util;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * 数字处理工具类
 */
public class NumberUtil {

	private static final Random RANDOM = new Random();

	/**
	 * 按DecimalFormat格式格式化数字
	 * 
	 * @param number 数字对象(Number或数字字符串)，为null或空串时返回空串
	 * @param pattern 格式，如#0.00
	 * @return
	 */
	public static String format(Object number, String pattern) {
		if (number == null) {
			return "";
		}
		if (number instanceof Number) {
			return new DecimalFormat(pattern).format(number);
		}
		String str = number.toString().trim();
		if (str.length() == 0) {
			return "";
		}
		return new DecimalFormat(pattern).format(new java.math.BigDecimal(str));
	}

	/**
	 * 取[min, max]之间的随机整数(含两端)
	 * 
	 * @param min 最小值
	 * @param max 最大值
	 * @return
	 */
	public static int getRandomInt(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}
