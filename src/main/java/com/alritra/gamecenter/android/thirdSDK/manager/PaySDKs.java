/*
 * Single registry of pay adapters, keyed by string like the others and reached only through get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

/**
 * The pay adapters, by pay type.
 */
public class PaySDKs extends SDKs<SDKPayImpl> {
    private static final PaySDKs ins = new PaySDKs();

    private PaySDKs() {
    }

    public static PaySDKs get() {
        return ins;
    }
}
