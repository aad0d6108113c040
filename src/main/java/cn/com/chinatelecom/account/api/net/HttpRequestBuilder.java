/*
 * Mutable builder whose setters return this for chaining. build() copies the current values into a
 * new HttpRequest, so later changes to the builder do not affect a request already built. Fields
 * never set stay null, false or 0.
 */
package cn.com.chinatelecom.account.api.net;

import android.net.Network;

/**
 * HttpRequest 的构建器
 */
public final class HttpRequestBuilder {
    String carrierType;

    boolean pinHost;

    HttpConfig config;

    String host;

    String traceId;

    Network network;

    /**
     * If never set, this stays 0, which AuthHttpClient passes to Socket.connect as no timeout.
     */
    int connectTimeout;

    /**
     * If never set, this stays 0, so socket reads wait without limit.
     */
    int readTimeout;

    public HttpRequestBuilder setCarrierType(String carrierType) {
        this.carrierType = carrierType;
        return this;
    }

    /**
     * @param pinHost when true the request's Host header names {@code host} whatever the URL's
     *                host is; when false the URL's host is sent
     */
    public HttpRequestBuilder setHost(boolean pinHost, HttpConfig config, String host) {
        // A null config here makes HttpRequest use HttpConfig.get().
        this.pinHost = pinHost;
        this.config = config;
        this.host = host;
        return this;
    }

    public HttpRequestBuilder setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    /** The network the request goes over; null for the default one. */
    public HttpRequestBuilder setNetwork(Network network) {
        this.network = network;
        return this;
    }

    public HttpRequestBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(this);
    }
}
