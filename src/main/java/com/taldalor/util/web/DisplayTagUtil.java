/*
 * Reads paging and saved search values from request parameters. getPageNumber parses the first
 * "d-…-p" parameter as the page, defaulting to 1. setFormParameters splits a query-style string
 * into key=value pairs and writes each onto the bean's properties, skipping any path that
 * refersToClass flags.
 */
package com.taldalor.util.web;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;

public class DisplayTagUtil {

	/**
	 * A non-numeric value makes parseInt throw NumberFormatException.
	 */
	public static int getPageNumber(HttpServletRequest request) {
		int pageNumber = 1;
		for (Enumeration names = request.getParameterNames(); names
				.hasMoreElements();) {
			String name = (String) names.nextElement();
			if (name.startsWith("d-") && name.endsWith("-p")) {
				pageNumber = Integer.parseInt(request.getParameter(name));
				break;
			}
		}
		return pageNumber;
	}

	public static void setFormParameters(HttpServletRequest request, Object bean)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		String str = request.getParameter("formSearchParameters");
		if (str != null) {
			String[] params = str.split("&");
			for (int i = 0; i < params.length; i++) {
				String param = params[i];
				// Escaped separators split as "a=1&amp;b=2" into "a=1","amp;b=2", so stripping
				// yields "b=2".
				param = param.replaceAll("amp;", "");
				if (param.equals("")) {
					continue;
				}
				String key = "";
				String value = null;
				// "x=" splits to just ["x"], leaving value null; any text after a second "=" is
				// dropped.
				String[] str1 = param.split("=");
				if (str1.length > 0)
					key = str1[0];
				if (str1.length > 1)
					value = str1[1];
				// skip property paths that lead through getClass()
				if (refersToClass(key)) {
					continue;
				}
				// skip the display tag page parameter
				if (key.indexOf("d-49653-p") == -1) {
					// Only primitive long properties are converted, null becoming 0; others get
					// the raw string.
					if ("long".equals(PropertyUtils.getPropertyType(bean, key)
							.getSimpleName())) {
						if (value == null) {
							PropertyUtils.setProperty(bean, key, 0);
						} else {
							PropertyUtils.setProperty(bean, key, Long
									.valueOf(value));
						}
					} else {
						PropertyUtils.setProperty(bean, key, value);
					}
				}
			}
		}
	}

	private static boolean refersToClass(String key) {
		String[] parts = key.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			// Strips an index or mapped suffix, so "Class[0]" is checked as "Class".
			String name = parts[i].replaceFirst("[\\[(].*$", "").trim();
			if ("class".equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
