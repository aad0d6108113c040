/*
 * Single registry of command adapters, created when the class loads; get() always returns that
 * instance, and no other can be made.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

/**
 * The adapters that answer commands.
 */
public class ExtendSDKs extends SDKs<SDKExtend> {
    private static final ExtendSDKs ins = new ExtendSDKs();

    private ExtendSDKs() {
    }

    public static ExtendSDKs get() {
        return ins;
    }
}
