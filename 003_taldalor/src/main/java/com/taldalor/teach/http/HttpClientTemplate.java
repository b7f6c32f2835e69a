package com.taldalor.teach.http;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 创建HttpClient：每次调用返回一个新的客户端，由调用者用完后关闭.
 */
public class HttpClientTemplate {

	/**
	 * 建立连接的超时时间（毫秒）
	 */
	private static final int CONNECT_TIMEOUT = 10000;

	/**
	 * 等待响应数据的超时时间（毫秒）
	 */
	private static final int SOCKET_TIMEOUT = 60000;

	/**
	 * 创建一个新的HttpClient
	 *
	 * @return HttpClient，调用者负责关闭
	 */
	public CloseableHttpClient getHttpClient() {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT)
				.build();
		return HttpClients.custom().setDefaultRequestConfig(config).build();
	}
}
