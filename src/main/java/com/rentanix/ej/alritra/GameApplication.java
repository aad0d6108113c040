/*
 * Application subclass that wires the SDK into the process lifecycle: ThirdSDKManager is told of
 * the base context first, then in onCreate SDKWrapper is initialised before ThirdSDKManager's own
 * create hook.
 */
package com.rentanix.ej.alritra;

import android.app.Application;
import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Starts the SDK adapters with the process, before any screen.
 */
public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super, so the base context is attached before the manager uses it.
        ThirdSDKManager.getIns().onAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKWrapper.getInstance().init(this);
        ThirdSDKManager.getIns().onApplicationCreate(this);
    }
}
