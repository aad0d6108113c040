/*
 * Makes trace ids and the device description sent with each request.
 */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * 追踪号与设备信息
 */
public final class IdUtils {
    private IdUtils() {
    }

    public static String newTraceId() {
        // A random UUID with the hyphens removed: 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 设备信息：厂商|型号|系统版本|应用包名
     */
    public static String getDeviceInfo(Context context) {
        // Fields are joined by |; the version part is the SDK integer, not the release name.
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + context.getPackageName();
    }
}
