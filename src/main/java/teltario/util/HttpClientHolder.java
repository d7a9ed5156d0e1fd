/*
 * Builds an Apache HttpClient with its own pooled connection manager that knows only the http
 * scheme, a 15 s connect timeout, a 30 s socket timeout, and routes taken from the system proxy
 * settings.
 */
package teltario.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

/**
 * 请求用的 HttpClient。代理取系统设置 (http.proxyHost / http.proxyPort)，与 HttpURLConnection 一致。
 */
public class HttpClientHolder {

    /**
     * In milliseconds: 15000 for connecting, and twice that, 30000, for the socket timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Every call gives a new client, so a response stream that a caller leaves open holds no
     * connection that a later request waits for. The SDK's endpoints are plain http; the
     * connection manager is given so that no TLS setup runs (Android's own org.apache.http.conn.ssl
     * classes can shadow httpclient's).
     */
    public static HttpClient getHttpClient() {
        // Only http is registered, so a request to an https address finds no socket factory and
        // fails before connecting.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .build();
        // The socket timeout bounds each wait for data, not the whole response.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT)
                .setSocketTimeout(2 * TIMEOUT)
                .build();
        return HttpClientBuilder.create()
                .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                .setDefaultRequestConfig(config)
                // null: the default ProxySelector is asked on every request
                .setRoutePlanner(new SystemDefaultRoutePlanner(null))
                .build();
    }
}
