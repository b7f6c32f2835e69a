/*
 * Static helpers for pages: a bit-flag test on a numeric string, two DesEncrypter-based decrypt
 * wrappers, and a formatter for the current date shifted by some days. Each helper catches its own
 * exceptions, logs them to ExamLogger.DEBUG and returns false or "" instead of throwing.
 */
package com.taldalor.teach.taglib;

import com.taldalor.exam.ExamLogger;
import com.taldalor.util.DesEncrypter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Functions {

	/**
	 * 判断数字是否处于某个状态
	 * @param value		数字
	 * @param bit		待判断的状态
	 * @return			true 表示状态吻合,false表示不吻合
	 */
	public static boolean hasBit(String value,int bit){
		if(value==null||value.length()==0){
			return false;
		}
		try{
			int v=Integer.valueOf(value);
			// Example: value "6" with bit 2 gives 6&2=2, so true; with bit 5 it gives 6&5=4, so
			// false. Bit 0 always yields true. Non-numeric text lands in the catch and returns
			// false.
			return (v&bit)==bit;
		}catch(Exception e){
			ExamLogger.DEBUG.error("判断数字状态发生异常",e);
			return false;
		}
	}
	
	/**
	 * 解密文本
	 * @param text	待解密的文本
	 * @return 成功返回解密后的明文,失败返回''
	 */
	public static String decrypt(String text){
		if(text==null||text.length()==0){
			return "";
		}
		try{
			// Unlike decryptQ, this builds the DesEncrypter with a string argument.
			DesEncrypter desEncrypter=new DesEncrypter("security.example");
			return desEncrypter.decrypt(text);
		}catch(Exception e){
			ExamLogger.DEBUG.error("文本解密发生异常",e);
			return "";
		}
	}
	
	/**
	 * <p>解密文本</p>
	 * @param text	待解密的文本
	 * @param len	截取明文的指定长度的子串,0表示不需要截取
	 * @return 成功返回解密后的明文,失败返回''
	 */
	public static String decryptQ(String text,int len){
		if(text==null||text.length()==0){
			return "";
		}
		try{
			DesEncrypter desEncrypter=new DesEncrypter();
			String plain=desEncrypter.decrypt(text);
			if(len==0){
				return plain;
			}
			// Example: len 5 with plain "abcdefgh" returns "abcde...". Plaintext of up to 5
			// characters comes back unchanged. A negative len makes substring throw, which is
			// caught and returns "".
			if(plain.length()<=len){
				return plain;
			}
			return plain.substring(0,len)+"...";
		}catch(Exception e){
			ExamLogger.DEBUG.error("文本解密发生异常",e);
			return "";
		}
	}
	
	/**
	 * 获取当前系统时间
	 * @param pattern	日期时间格式
	 * @param diff		相对今天偏移的天数,0表示不偏移
	 * @return 格式化后的日期时间文本,失败返回''
	 */
	public static String datetime(String pattern,int diff){
		try{
			Calendar calendar=Calendar.getInstance();
			if(diff!=0){
				// diff -1 gives yesterday. Calendar.add carries over year boundaries. A null or
				// invalid pattern throws, which is caught and returns "".
				calendar.add(Calendar.DAY_OF_YEAR, diff);
			}
			SimpleDateFormat sdf=new SimpleDateFormat(pattern);
			return sdf.format(calendar.getTime());
		}catch(Throwable t){
			ExamLogger.DEBUG.error("输出日期时间文本发生异常", t);
		}
		return "";
	}
}
