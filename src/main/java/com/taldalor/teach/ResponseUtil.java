/*
 * Writes a string body as JSON or plain text in UTF-8, with headers that stop caching.
 */
package com.taldalor.teach;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * 向客户端输出文本（UTF-8，不缓存）.
 *
 */
public final class ResponseUtil {

	private ResponseUtil() {
	}

	/**
	 * 输出JSON文本
	 *
	 * @param response 响应
	 * @param text     JSON文本
	 */
	public static void renderJson(HttpServletResponse response, String text) {
		render(response, "application/json;charset=UTF-8", text);
	}

	/**
	 * 输出普通文本
	 *
	 * @param response 响应
	 * @param text     文本
	 */
	public static void renderText(HttpServletResponse response, String text) {
		render(response, "text/plain;charset=UTF-8", text);
	}

	private static void render(HttpServletResponse response, String contentType, String text) {
		// The encoding must be set before getWriter, because the writer's charset is fixed when it
		// is obtained.
		response.setCharacterEncoding("UTF-8");
		response.setContentType(contentType);
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		// Expires 0 marks the body as already stale, together with the two no-cache headers.
		response.setDateHeader("Expires", 0);
		try {
			PrintWriter writer = response.getWriter();
			// A null text becomes an empty body.
			writer.write(text == null ? "" : text);
			writer.flush();
		} catch (IOException e) {
			// The error is only logged; the caller gets no sign that output failed.
			TeachLogger.DEBUG.error("向客户端输出文本发生异常", e);
		}
	}
}
