/*
 * Holds three timeouts in milliseconds. The static getters accept a null setting and replace any
 * value at or below zero with the default, so callers need no checks of their own.
 */
package cn.com.chinatelecom.account.api;

/**
 * 认证请求的超时设置（毫秒）；未设置或不大于 0 的值取默认值
 */
public final class CtSetting {
    static final int DEFAULT_CONN_TIMEOUT = 3000;

    static final int DEFAULT_READ_TIMEOUT = 3000;

    static final int DEFAULT_TOTAL_TIMEOUT = 5000;

    private final int connTimeout;

    private final int readTimeout;

    private final int totalTimeout;

    public CtSetting(int connTimeout, int readTimeout, int totalTimeout) {
        this.connTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }

    public static int getConnTimeout(CtSetting settings) {
        // Example: new CtSetting(0, 4000, -1) gives conn 3000 here, read 4000 and total 5000.
        return settings == null || settings.connTimeout <= 0 ? DEFAULT_CONN_TIMEOUT : settings.connTimeout;
    }

    public static int getReadTimeout(CtSetting settings) {
        return settings == null || settings.readTimeout <= 0 ? DEFAULT_READ_TIMEOUT : settings.readTimeout;
    }

    public static int getTotalTimeout(CtSetting settings) {
        return settings == null || settings.totalTimeout <= 0 ? DEFAULT_TOTAL_TIMEOUT : settings.totalTimeout;
    }
}
