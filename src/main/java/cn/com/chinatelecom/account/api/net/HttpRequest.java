/*
 * Immutable settings for one POST, copied from a HttpRequestBuilder; AuthHttpClient reads the
 * fields directly within the package. A null config becomes the shared HttpConfig.
 */
package cn.com.chinatelecom.account.api.net;

import android.net.Network;

/**
 * 一次认证请求的连接设置，由 HttpRequestBuilder 生成
 */
public final class HttpRequest {
    final String carrierType;

    final boolean pinHost;

    final HttpConfig config;

    final String host;

    final String traceId;

    final Network network;

    /**
     * A value of 0 means no limit for Socket.connect.
     */
    final int connectTimeout;

    final int readTimeout;

    HttpRequest(HttpRequestBuilder builder) {
        carrierType = builder.carrierType;
        pinHost = builder.pinHost;
        config = builder.config == null ? HttpConfig.get() : builder.config;
        host = builder.host;
        traceId = builder.traceId;
        network = builder.network;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }
}
