/*
 * Static helpers for strings: null and empty checks, literal substring replacement, SQL fragment
 * building, date-string reshaping, serial-number increments, URL and charset conversion, and
 * conversion of ID numbers between 15 and 18 characters with a check character. Most helpers build
 * on isNullOrBlank, which treats only null and the exact empty string as blank, and on replace,
 * which replaces text literally rather than as a regex. The CERT_ID builders convert between the
 * two ID lengths through UpTo18 and DownTo15, with getVerify computing the 18th character, so one
 * lookup matches a record stored in either form.
 */
package com.taldalor.util;

import java.net.URLEncoder;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public class StringUtil {

	/**
	 * 输入(车辆标示)字符串，替换字符串中的所有小写x为大写X
	 * 
	 * @param str
	 *            待替换字符串
	 * @return
	 */
	public static String carIdReplace(String str) {
		// Null and "" are returned untouched; whitespace-only strings still go through replace.
		if (!isNullOrBlank(str)) {
			str = replace(str, "x", "X");
		}
		return str;
	}

	/**
	 * 输入(车辆标示)字符串，替换字符串中的所有大写X为小写x
	 * 
	 * @param str
	 *            待替换字符串
	 * @return
	 */
	public static String carIdReplaceLower(String str) {
		if (!isNullOrBlank(str)) {
			str = replace(str, "X", "x");
		}
		return str;
	}

	public static String certIdToLikeSQL(String certId) {

		return certIdToLikeSQL("", certId);

	}

	/**
	 * Builds a parenthesised WHERE fragment on CERT_ID; an empty tableName means no prefix,
	 * otherwise it becomes "T." (tableName must not be null). A 15- or 18-character ID matches
	 * both its 15- and 18-character forms; any other length falls back to a substring LIKE match.
	 */
	public static String certIdToLikeSQL(String tableName, String certId) {

		String sql = "";
		// 获得表格名称
		if (!tableName.equals("")) {
			tableName += ".";
		}

		if ((certId != null) && (certId.length() == 15)) {

			sql = " (" + tableName + "CERT_ID = '" + certId + "' OR " + tableName + "CERT_ID = '" + UpTo18(certId)
					+ "') ";

		} else if ((certId != null) && (certId.length() == 18)) {

			String tmp = DownTo15(certId);
			sql = " (" + tableName + "CERT_ID = '" + replace(certId, "'", "''") + "' OR " + tableName + "CERT_ID = '"
					+ replace(tmp, "'", "''") + "') ";

		} else {

			sql = " (" + tableName + "CERT_ID LIKE '%" + replace(certId, "'", "''") + "%') ";

		}

		return sql;

	}

	public static String certIdToSQL(String certId) {

		return certIdToSQL("", certId);

	}

	/**
	 * Same as certIdToLikeSQL except that IDs of other lengths get an exact equality match instead
	 * of LIKE.
	 */
	public static String certIdToSQL(String tableName, String certId) {

		String sql = "";
		// 获得表格名称
		if (!tableName.equals("")) {
			tableName += ".";
		}

		if ((certId != null) && (certId.length() == 15)) {

			sql = " (" + tableName + "CERT_ID = '" + certId + "' OR " + tableName + "CERT_ID = '" + UpTo18(certId)
					+ "') ";

		} else if ((certId != null) && (certId.length() == 18)) {

			String tmp = DownTo15(certId);
			sql = " (" + tableName + "CERT_ID = '" + replace(certId, "'", "''") + "' OR " + tableName + "CERT_ID = '"
					+ replace(tmp, "'", "''") + "') ";

		} else {

			sql = " (" + tableName + "CERT_ID = '" + replace(certId, "'", "''") + "') ";

		}

		return sql;

	}

	/**
	 * Like certIdToSQL, but for 15 and 18 characters it also adds the ID with its X/x case
	 * swapped, so rows stored with either case of the check letter match.
	 */
	public static String certIdToSQLCase(String tableName, String certId) {

		String sql = "";
		// 获得表格名称
		if (!tableName.equals("")) {
			tableName += ".";
		}

		if ((certId != null) && (certId.length() == 15)) {

			sql = " (" + tableName + "CERT_ID = '" + certId + "' OR " + tableName + "CERT_ID = '" + UpTo18(certId)
					+ "'";

			if (UpTo18(certId).indexOf("X") != -1) {
				sql = sql + " OR " + tableName + "CERT_ID = '" + carIdReplaceLower(UpTo18(certId)) + "'";
			}
			if (UpTo18(certId).indexOf("x") != -1) {
				sql = sql + " OR " + tableName + "CERT_ID = '" + carIdReplace(UpTo18(certId)) + "'";
			}
			sql = sql + ")";

		} else if ((certId != null) && (certId.length() == 18)) {

			sql = " (" + tableName + "CERT_ID = '" + replace(certId, "'", "''") + "' OR " + tableName + "CERT_ID = '"
					+ replace(DownTo15(certId), "'", "''") + "'";

			if (certId.indexOf("X") != -1) {
				sql = sql + " OR " + tableName + "CERT_ID = '" + replace(carIdReplaceLower(certId), "'", "''") + "'";
			}
			if (certId.indexOf("x") != -1) {
				sql = sql + " OR " + tableName + "CERT_ID = '" + replace(carIdReplace(certId), "'", "''") + "'";
			}

			sql = sql + ")";

		} else {

			sql = " (" + tableName + "CERT_ID = '" + replace(certId, "'", "''") + "') ";

		}

		return sql;

	}

	/**
	 * 将null转换为""
	 * 
	 * @param d
	 *            要转换的Date对象
	 * @return 转换后的字符串
	 */
	public static String convertNullToBlank(Date d) {
		// java.sql.Date.toString gives the yyyy-mm-dd form.
		if (d == null) {
			return "";
		} else {
			return d.toString();
		}
	}

	/**
	 * 将null转换为""
	 * 
	 * @param s
	 *            要转换的String对象
	 * @return 转换后的字符串
	 */
	public static String convertNullToBlank(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Drops the two characters at index 6 and 7 and the final character, so 18 characters become 6
	 * + 9 = 15; it undoes UpTo18 when those two characters are "19".
	 */
	private static String DownTo15(String c18) {
		return c18.substring(0, 6) + c18.substring(8, 17);
	}

	// 编码转换工具 字节数组的编码转换
	public static String encodeStr(String str, String encode) {
		try {
			if (str == null)
				return null;
			// getBytes() uses the platform default charset, so the result depends on it; an
			// unknown charset name falls to the catch and returns str unchanged.
			byte[] temp = str.getBytes();
			return new String(temp, encode);
		} catch (Exception ex) {
			return str;
		}
	}

	public static String encodeStr(String str, String oldencode, String newencode) {
		try {
			if (str == null)
				return null;
			// Re-decodes the bytes of str in oldencode as newencode; any failure returns str
			// unchanged.
			byte[] temp = str.getBytes(oldencode);
			return new String(temp, newencode);
		} catch (Exception ex) {
			return str;
		}
	}

	/**
	 * 将字符串字Url Encode编码
	 * 
	 * @param src
	 *            要编码的字符串
	 * @return 编码后的字符串
	 */
	public static String encodeUrl(String src) {

		String ret = "";
		if (StringUtil.isNullOrBlank(src)) {
			return ret;
		}

		try {
			// URLEncoder writes spaces as "+" and a literal "+" as "%2B", so the replace below
			// turns only spaces into "%20". On an encoding error the exception is printed and ""
			// is returned.
			ret = URLEncoder.encode(src, "GBK");
			ret = replace(ret, "+", "%20");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	// 把值转换成sql形态
	public static double fieldValue(double value) {
		if (value != 0)
			return value;
		else
			return value;
	}

	public static float fieldValue(float value) {
		if (value != 0)
			return value;
		else
			return value;
	}

	public static int fieldValue(int value) {
		if (value != 0)
			return value;
		else
			return value;
	}

	/**
	 * Renders a SQL literal: null or "" gives the bare word null, otherwise the trimmed value in
	 * single quotes with quotes doubled, e.g. " O'Neil " gives 'O''Neil'.
	 */
	public static String fieldValue(String value) {

		if (isNullOrBlank(value)) {
			return "null";
		} else {

			return "'" + replace(value.trim(), "'", "''") + "'";
		}
	}

	// ******************************************************************
	// 功能:日期字段格式转换(2007-01-01->20070101)
	// 参数说明：日期字段(YYYY-MM-DD)
	// 返回值:字符串
	// *******************************************************************
	public static String formatInputDate(String inputDate) {
		if (isNullOrBlank(inputDate)) {
			return "";
		}

		// Removes every dash, e.g. 2007-01-01 gives 20070101; other text passes through unchanged.
		inputDate = inputDate.replaceAll("-", "");
		return inputDate;
	}

	// ******************************************************************
	// 功能:日期字段格式转换(2007/01/01->2007-01-01)
	// 参数说明：日期字段(YYYY/MM/DD)
	// 返回值:字符串
	// *******************************************************************
	public static String formatInputDateExcel(String inputDate) {
		if (isNullOrBlank(inputDate)) {
			return "";
		}

		// Requires a separator at index 4 and, after slashes become dashes, a dash at index 7:
		// 2007/01/01 gives 2007-01-01, while 2007/1/1 gives "" because index 7 is a digit.
		// Non-blank input shorter than 8 characters throws StringIndexOutOfBoundsException.
		if (inputDate.substring(4, 5).equals("/") || inputDate.substring(4, 5).equals("-")) {
			inputDate = inputDate.replaceAll("/", "-");
			if (!inputDate.substring(7, 8).equals("-")) {
				return "";
			}
		} else {
			return "";
		}

		return inputDate;
	}

	// ******************************************************************
	// 功能:日期字段格式转换(20070101->2007-01-01)
	// 参数说明：日期字段(YYYYMMDD)
	// 返回值:字符串
	// *******************************************************************
	public static String formatStrDate(String strDate) {
		if (isNullOrBlank(strDate)) {
			return "";
		}
		// Needs at least 8 characters; anything after the eighth is dropped, e.g. 20070101 gives
		// 2007-01-01.
		return strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" + strDate.substring(6, 8);
	}

	/**
	 * 取下一个单号
	 * 
	 * @param serialno
	 * @param fill_width
	 * @return
	 */
	public static String genNextSerialNo(String serialno, int fill_width) {
		// Pads with leading zeros to fill_width, prefixes "1" so the zeros survive Long.parseLong,
		// adds one, then drops the prefix. Example: "99" with width 4 becomes "0099", then 10099,
		// then 10100, then "0100". At the top value it wraps: "9999" gives 20000 and then "0000".
		// A longer input is neither padded nor cut, and non-digits throw NumberFormatException.
		String nextSerialno = "";

		if (serialno.length() < fill_width) {
			String addSerialnoDigit = "";
			for (int i = fill_width - serialno.length(); i > 0; i--) {
				addSerialnoDigit = addSerialnoDigit + "0";
			}
			serialno = addSerialnoDigit + serialno;
		}
		String base_serialno = "1" + serialno;
		long i_base_serialno = Long.parseLong(base_serialno);
		long newSerialno = i_base_serialno + 1;
		nextSerialno = String.valueOf(newSerialno);
		nextSerialno = nextSerialno.substring(1);

		return nextSerialno;
	}

	/**
	 * <p/>
	 * 功能描述:获得当天日期
	 * </p>
	 * 
	 * @param dateFormat
	 *            日期格式
	 */
	public static String getCurrDate(String dateFormat) {
		java.util.Date currTime = new java.util.Date();
		// A new formatter is built per call, so no SimpleDateFormat instance is shared between
		// threads; an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		return formatter.format(currTime);
	}

	/**
	 * <p/>
	 * 功能说明:截取字符串中位于起始字符串和结束字符串之间的部分
	 * 
	 * @param str
	 * @param upstr
	 * @param downstr
	 * @return
	 */
	public static String getCutString(String str, String upstr, String downstr) {

		String upStr;
		int n1 = 0;
		int n2 = 0;

		String[] rtn1;
		String[] rtn2;

		// split reads upstr and downstr as regular expressions. Example: "key=value;" with "=" and
		// ";" gives n1 = 3 + 1 = 4 and n2 = 5 + 4 = 9, so "value". If upstr is absent both stay 0
		// and "" is returned; if downstr is absent the result runs to the end.
		rtn1 = str.split(upstr, 2); // 找左边字符串
		if (rtn1.length > 1) {
			upStr = rtn1[0];
			n1 = upStr.length() + upstr.length();
			rtn2 = rtn1[1].split(downstr, 2); // 找右边字符串
			n2 = rtn2[0].length() + n1;
		}
		return str.substring(n1, n2);
	}

	private static String getVerify(String eighteen) {
		int sum = 0;
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1 };// 加权因子
		int[] b = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };// 身份证验证位值
		int[] c = new int[18];
		// Each of the first 17 characters must be a digit, else Integer.parseInt throws
		// NumberFormatException; the weighted sum modulo 11 then selects an entry of b, except
		// remainder 2, which gives "X".
		for (int i = 0; i < 17; i++) {
			c[i] = Integer.parseInt(eighteen.substring(i, i + 1));
		}

		for (int i = 0; i < 17; i++) {
			sum = sum + w[i] * c[i];
		}

		int j = sum % 11;
		String verify = "";

		if (j == 2) {
			verify = "X";
		} else {
			verify = String.valueOf(b[j]);
		}

		return verify;
	}

	public static boolean isBlank(String s) {
		boolean flag = false;

		// Only the exact empty string counts; whitespace-only text is not blank.
		if (s != null && s.equals("")) {
			flag = true;
		}

		return flag;
	}

	/**
	 * 验证email格式是否合法
	 * 
	 * @param email
	 *            要验证的字符串
	 * @return 合法返回True，否则False
	 */
	public static boolean isEmail(String email) {
		return email.trim().matches("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+");
	}

	public static boolean isNull(String s) {
		return s == null;
	}

	public static boolean isNullOrBlank(String s) {
		if (isNull(s) || isBlank(s)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据字符串和长度返回字符串的左子串. 本方法先检查字符串参数、整型参数合法性：字符串不能为 null，整型参数不能小于0。
	 * 
	 * @param str
	 *            需处理的字符串
	 * @param len
	 *            长度
	 * @return 根据字符串和长度截取的字串
	 */
	public static String left(String str, int len) {
		if (str == null) {
			throw new IllegalArgumentException("字符串参数值不能为null");
		}

		if (len < 0) {
			throw new IllegalArgumentException("整型参数长度不能小于0");
		}
		// Unlike substring alone, a len longer than the string throws instead of clamping.
		if ((str.length()) < len) {
			throw new IllegalArgumentException("字符串参数长度不能小于" + len);
		}

		return str.substring(0, len);
	}

	public static void main(String[] args) {

	}

	/**
	 * 根据字符串和开始结束位置返回字符串的字串
	 * 
	 * @param str
	 *            需处理的字符串
	 * @param start
	 *            开始长度
	 * @param end
	 *            结束长度
	 * @return 根据字符串和长度截取的字串
	 */
	public static String mid(String str, int start, int end) {
		if (str == null) {
			throw new IllegalArgumentException("字符串参数值不能为null");
		}
		// start is 1-based and end inclusive: mid("abcdef", 2, 4) calls substring(1, 4) and gives
		// "bcd".
		return str.substring(start - 1, end);
	}

	/**
	 * 有原始字符串str查找字符regex,找到后替换为replacement字符并返回
	 * 
	 * @param str
	 * @param regex
	 * @param replacement
	 * @return String
	 */
	public static String replace(String str, String regex, String replacement) {
		String rtn = str;

		if (rtn != null && regex != null && replacement != null) {

			// Every occurrence is replaced literally: the first hit is spliced by hand and the
			// rest of the string goes through String.replace, which is also literal. Example:
			// replace("a'b'c", "'", "''") gives "a''b''c". Any null argument returns str
			// unchanged.
			int index = rtn.indexOf(regex);

			if (index >= 0) {

				int len = rtn.length();
				int begin = index;
				int end = index + regex.length();

				if (len == regex.length()) {
					rtn = replacement;
				} else if (end == len) {
					rtn = rtn.substring(0, begin) + replacement;
				} else {
					rtn = rtn.substring(0, begin) + replacement
							+ rtn.substring(end).replace(regex, replacement);
				}
			}

		}

		return rtn;
	}

	/**
	 * 根据字符串和长度返回字符串的右子串. 本方法先检查字符串参数、整型参数合法性：字符串不能为 null，整型参数不能小于0。
	 * 
	 * @param str
	 *            需处理的字符串
	 * @param len
	 *            长度
	 * @return 根据字符串和长度截取的字串
	 */
	public static String right(String str, int len) {
		if (str == null) {
			throw new IllegalArgumentException("字符串参数值不能为null");
		}

		if (len < 0) {
			throw new IllegalArgumentException("整型参数长度不能小于0");
		}
		if ((str.length()) < len) {
			throw new IllegalArgumentException("字符串参数长度不能小于" + len);
		}

		// right("abcdef", 2) gives "ef".
		return str.substring(str.length() - len);
	}

	public static String trim(String str) {
		String rtn = "";
		if (str == null) {
			rtn = "";
		} else {
			rtn = str.trim();
		}
		return rtn;
	}

	public static String trimWords(String strSource, int length) {

		String pointStr = "";
		if (strSource == null) {
			return "";
		} else if (strSource.length() <= length) {
			return strSource;
		} else {
			// The cut text plus "..." is length + 3 characters; a negative length reaches left and
			// throws IllegalArgumentException.
			strSource = left(strSource, length);
			pointStr = "...";
			return strSource + pointStr;
		}

	}

	private static String UpTo18(String c15) {
		// Inserts "19" after the first 6 characters and appends the check character computed over
		// those 17 characters.
		String c17 = c15.substring(0, 6) + "19" + c15.substring(6, 15);
		return c17 + getVerify(c17);
	}

	private static String uptoeighteen(String fifteen) {
		// Builds the same result as UpTo18.
		String eighteen = "";
		eighteen = fifteen.substring(0, 6);
		eighteen = eighteen + "19";
		eighteen = eighteen + fifteen.substring(6, 15);
		eighteen = eighteen + getVerify(eighteen);
		return eighteen;
	}

	/**
	 * 通过身份证验证规则验证身份证
	 * 
	 * @param certId
	 *            要验证的身份证
	 * @return 合法返回True，否则False
	 */
	public static boolean Verify(String certId) {

		boolean rtn = true;

		try {
			String eighteen = certId;

			// For 15 characters the check character is appended by getVerify itself, so any
			// all-digit 15-character input passes; 18-character input is compared
			// case-insensitively against the computed one.
			if (certId.length() == 15) {
				eighteen = uptoeighteen(certId);
			}

			if (eighteen.length() != 18) {
				rtn = false;
			} else {
				// 判断最后一位的值
				String verify = eighteen.substring(17, 18);

				// 与计算出的校验位比较
				if (verify.equalsIgnoreCase(getVerify(eighteen))) {
					rtn = true;
				} else {
					rtn = false;
				}
			}
		} catch (Exception ex) {
			// Null input or non-digit characters throw and end here as false.
			rtn = false;
		}

		return rtn;
	}

	public static boolean isNumber(String str) {
		boolean rtn = false;
		// Needs one or more ASCII digits; "" gives false and null throws NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			rtn = true;
		} else {
			rtn = false;
		}
		return rtn;
	}

	/**
	 * <p/>
	 * 功能描述:确认是否为可用的(YES)
	 * </p>
	 * 
	 * @param str
	 */
	public static boolean IS_YES_AVAILABLE(String str) {
		boolean rtn = (false);

		// Case-sensitive: only exactly "Yes" is true, and null is false.
		if ("Yes".equals(str)) {
			rtn = (true);
		}

		return rtn;
	}

	/**
	 * <p/>
	 * 功能描述:求百分比
	 * </p>
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static String getRateValue(int a, int b) {
		String rtn = "";

		if (a == 0 || b == 0) {
			rtn = "0.00%";
		} else {

			DecimalFormat df = new DecimalFormat("##0.00");// 保留两位小数

			// DecimalFormat rounds half-even to two places: 2 of 3 gives 66.666…, shown as
			// "66.67%". A zero on either side returns "0.00%" before this division.
			rtn = df.format(a * 100.0 / b) + "%";
		}

		return rtn;
	}

	/**
	 * <p/>
	 * 功能说明:判断两个字符串是否相同
	 * 
	 * @param s1
	 * @param s2
	 * @return boolean
	 */
	public static boolean isEqual(String s1, String s2) {

		boolean flag = true;
		// Two nulls count as equal; one null against a value does not.
		if (s1 != null || s2 != null) {

			if (s1 != null && s2 != null) {
				flag = s1.equals(s2);
			} else {
				flag = false;
			}
		}

		return flag;
	}

	/**
	 * 转义XML属性值中的 &amp; &lt; &gt; " 字符，null 写作 "null"
	 */
	public static String escapeXmlAttr(Object value) {
		// "&" is replaced first so the "&" inside the entities added afterwards is not escaped a
		// second time.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
