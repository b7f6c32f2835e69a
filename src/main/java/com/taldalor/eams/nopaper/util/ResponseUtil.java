package com.taldalor.eams.nopaper.util;

import javax.servlet.http.HttpServletResponse;

/**
 * 向客户端输出文本，交由com.taldalor.teach.ResponseUtil完成.
 */
public final class ResponseUtil {

	private ResponseUtil() {
	}

	/**
	 * 输出文本（UTF-8）
	 *
	 * @param response 响应
	 * @param text     文本
	 */
	public static void resonseText(HttpServletResponse response, String text) {
		com.taldalor.teach.ResponseUtil.renderText(response, text);
	}
}
