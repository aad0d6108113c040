/*
 * Holds the auth server host in the encoded form that StringCodec.decode takes as input.
 */
package cn.com.chinatelecom.account.api.util;

/**
 * 认证服务器地址（以隐藏形式保存，见 StringCodec）
 */
public final class Hosts {
    public static final String DEFAULT_HOST = "+5O6sGRI9Jaftgpmo3U8pXTW";

    private Hosts() {
    }
}
