/*
 * One shared set of Content-Type and User-Agent values, written into the header block of every
 * request; HttpRequest falls back to it when no config is given.
 */
package cn.com.chinatelecom.account.api.net;

/**
 * 认证请求共用的 HTTP 设置
 */
public final class HttpConfig {
    private static final HttpConfig INSTANCE = new HttpConfig("text/plain; charset=utf-8", "CtAuth/1.0");

    final String contentType;

    final String userAgent;

    private HttpConfig(String contentType, String userAgent) {
        this.contentType = contentType;
        this.userAgent = userAgent;
    }

    public static HttpConfig get() {
        return INSTANCE;
    }
}
