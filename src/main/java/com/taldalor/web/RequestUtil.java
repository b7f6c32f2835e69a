/*
 * Static helpers for reading an HttpServletRequest. Parameters are copied onto a bean through
 * BeanUtils, and the body is decoded and handed to GsonFacade as JSON. Paging values are read as
 * integers with fallbacks: parsePositiveInt turns blank or non-numeric text into 0, which
 * getPageIdx and getPageSize then treat as missing.
 */
package com.taldalor.web;

import com.taldalor.gson.GsonFacade;
import com.taldalor.properties.SystemProperties;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 请求参数工具：参数填充Bean、解析请求体JSON、分页参数、客户端IP.
 */
public final class RequestUtil {

	/**
	 * 页码参数名
	 */
	public static final String PAGE_IDX = "pageIdx";

	/**
	 * 每页条数参数名
	 */
	public static final String PAGE_SIZE = "pageSize";

	private RequestUtil() {
	}

	/**
	 * 按请求参数名填充Bean的同名属性（BeanUtils转换，日期由DateConverterPlugIn注册的转换器处理）.
	 *
	 * @param bean    目标对象
	 * @param request 请求
	 */
	public static void populate(Object bean, HttpServletRequest request) {
		// Checked exceptions from BeanUtils become an unchecked IllegalArgumentException that
		// names the bean class, so callers need no try block.
		try {
			BeanUtils.populate(bean, request.getParameterMap());
		} catch (Exception e) {
			throw new IllegalArgumentException("请求参数填充[" + bean.getClass().getName() + "]发生异常", e);
		}
	}

	/**
	 * 把请求体中的JSON文本解析成对象，请求体为空时返回null.
	 *
	 * @param request 请求
	 * @param clazz   目标类型
	 * @return 解析的对象
	 * @throws IOException 读取请求体失败
	 */
	public static <T> T parseJson(HttpServletRequest request, Class<T> clazz) throws IOException {
		String charset = request.getCharacterEncoding();
		// The request's declared charset is used when there is one, otherwise UTF-8, and the
		// reader is closed in finally even when parsing fails.
		Reader reader = new InputStreamReader(request.getInputStream(), charset == null ? "UTF-8" : charset);
		try {
			return GsonFacade.fromJson(reader, clazz);
		} finally {
			reader.close();
		}
	}

	/**
	 * 当前页码（参数pageIdx），缺省或非法时为1.
	 *
	 * @param request 请求
	 * @return 页码，从1开始
	 */
	public static int getPageIdx(HttpServletRequest request) {
		int idx = parsePositiveInt(request.getParameter(PAGE_IDX));
		// Zero and negative values also fall back, so pageIdx=-3 gives 1 and pageIdx=4 gives 4.
		return idx > 0 ? idx : 1;
	}

	/**
	 * 每页条数（参数pageSize），缺省或非法时取系统配置PAGE_SIZE.
	 *
	 * @param request 请求
	 * @return 每页条数
	 */
	public static int getPageSize(HttpServletRequest request) {
		int size = parsePositiveInt(request.getParameter(PAGE_SIZE));
		// The configured page size is used for pageSize=0, a negative value or text such as "ten".
		return size > 0 ? size : SystemProperties.getPageSize();
	}

	/**
	 * 客户端IP
	 *
	 * @param request 请求
	 * @return 客户端IP
	 */
	public static String getIpAddr(HttpServletRequest request) {
		return request.getRemoteAddr();
	}

	/**
	 * Surrounding spaces are trimmed, so " 20 " gives 20, while "2a" or a number too large for an
	 * int gives 0. Negative numbers are returned as parsed, and the callers reject any value of 0
	 * or less.
	 */
	private static int parsePositiveInt(String text) {
		if (text == null || text.trim().length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
