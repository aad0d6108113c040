/*
 * Single registry of login adapters; ThirdSDKManager looks up the adapter here for each
 * THIRD_LOGIN event and for validateLoginType.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

/**
 * The login adapters, by login type (LoginEventData.Login.sdkName).
 */
public class LoginSDKs extends SDKs<SDKLogin> {
    private static final LoginSDKs ins = new LoginSDKs();

    private LoginSDKs() {
    }

    public static LoginSDKs get() {
        return ins;
    }
}
