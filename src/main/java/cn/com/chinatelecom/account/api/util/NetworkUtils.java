/*
 * Reads the current network state and the server override setting. getHostOverride reads a JVM
 * system property and maps an empty value to null. getNetworkType and getNetworkOperator query
 * platform services and fall back to NONE or an empty string when a service or its answer is
 * missing.
 */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络信息与认证服务器地址设置
 */
public final class NetworkUtils {
    /** System property naming the server ("scheme://host[:port]") that stands for the default host. */
    public static final String HOST_OVERRIDE_PROPERTY = "ctaccount.host";

    private NetworkUtils() {
    }

    /**
     * The setting that points the requests at another server, or null when it is not set.
     */
    public static String getHostOverride() {
        String host = System.getProperty(HOST_OVERRIDE_PROPERTY);
        // An empty value counts as unset, so callers only need to test for null.
        return host == null || host.isEmpty() ? null : host;
    }

    /**
     * WIFI, MOBILE, another connected type's name, or NONE.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all give
        // NONE.
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "MOBILE";
        // Other types, such as ethernet, return the platform's type name unchanged.
        return info.getTypeName();
    }

    /**
     * The MCC+MNC of the registered network, "" when unknown.
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        // A missing service or a null answer gives an empty string, so callers need no null check.
        return operator == null ? "" : operator;
    }
}
