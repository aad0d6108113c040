/*
 * Static logcat helpers; every message passes through String.valueOf, so a null message is logged
 * as the text "null" instead of reaching Log as null.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * The SDK's logcat output, under tag "AlritraSDK" unless a tag is given.
 */
public final class SDKLog {
    public static final String TAG = "AlritraSDK";

    private SDKLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
