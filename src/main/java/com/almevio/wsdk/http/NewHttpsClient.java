/*
 * Returns whatever HttpClientHolder hands out and adds no configuration of its own.
 */
package com.almevio.wsdk.http;

import org.apache.http.client.HttpClient;

import teltario.util.HttpClientHolder;

/**
 * GetDataImpl 用的 HttpClient, 与 SDK 其余请求同一种 (代理取 http.proxyHost / http.proxyPort)
 */
public class NewHttpsClient {

	public static HttpClient getHttpClient() {
		return HttpClientHolder.getHttpClient();
	}
}
