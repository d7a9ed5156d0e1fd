/*
 * Hands callers the HttpClient kept by HttpClientHolder, whatever Context they pass.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import org.apache.http.client.HttpClient;

import teltario.util.HttpClientHolder;

/**
 * 请求用的 HttpClient
 */
public class NetworkImpl {

    public static HttpClient getHttpClient(Context context) {
        return HttpClientHolder.getHttpClient();
    }
}
