/*
 * Process-wide registry of exit adapters, built when the class loads; get() always returns that
 * one instance, and the private constructor allows no other.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

/**
 * The adapters told of the game's exit.
 */
public class DestroySDKs extends SDKs<SDKDestroy> {
    private static final DestroySDKs ins = new DestroySDKs();

    private DestroySDKs() {
    }

    public static DestroySDKs get() {
        return ins;
    }
}
