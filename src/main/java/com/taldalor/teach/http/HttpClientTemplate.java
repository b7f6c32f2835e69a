/*
 * Hands out a new default Apache HttpClient on every call; nothing is pooled or kept, so each
 * caller closes its own.
 */
package com.taldalor.teach.http;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 创建HttpClient：每次调用返回一个新的客户端，由调用者用完后关闭.
 */
public class HttpClientTemplate {

	/**
	 * 创建一个新的HttpClient
	 *
	 * @return HttpClient，调用者负责关闭
	 */
	public CloseableHttpClient getHttpClient() {
		return HttpClients.createDefault();
	}
}
