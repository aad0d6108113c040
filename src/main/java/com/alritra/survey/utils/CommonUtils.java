/*
 * Device network helpers that read Android system services: the carrier name from TelephonyManager
 * and a coarse connection class from ConnectivityManager's active network. Both return plain
 * strings and fall back to a fixed value instead of null when a service or a value is missing.
 */
package com.alritra.survey.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Static helpers only; each call queries the system service afresh, so results reflect the network
 * at that moment.
 */
public class CommonUtils {

    /**
     * The name of the carrier the device is registered on, "" when there is none or no
     * telephony.
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The active connection: "wifi", "2g", "3g", "4g", "5g", "mobile" (another mobile kind),
     * "other" (ethernet, bluetooth...) or "none" (not connected).
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any transport that is neither mobile nor WiFi becomes "other" before the subtype is
        // looked at, since the subtypes below are mobile radio kinds.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        // Maps the mobile subtype to a generation, e.g. NETWORK_TYPE_HSPAP gives "3g" and
        // NETWORK_TYPE_LTE gives "4g"; IWLAN is grouped with LTE, and unlisted subtypes, including
        // unknown, give "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
