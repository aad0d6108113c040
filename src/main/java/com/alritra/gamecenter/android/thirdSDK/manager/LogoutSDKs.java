/*
 * Single registry of logout adapters, created when the class loads and reached only through get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogout;

/**
 * The adapters told of a logout.
 */
public class LogoutSDKs extends SDKs<SDKLogout> {
    private static final LogoutSDKs ins = new LogoutSDKs();

    private LogoutSDKs() {
    }

    public static LogoutSDKs get() {
        return ins;
    }
}
