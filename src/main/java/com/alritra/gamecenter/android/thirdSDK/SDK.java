/*
 * Lifecycle hooks every adapter gets from ThirdSDKManager, which calls each hook on all its
 * adapters in list order.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A third-party SDK adapter: ThirdSDKManager passes it the app's lifecycle.
 */
public interface SDK {
    void onActivityCreate(Activity act);

    /**
     * The adapter registers its keys in the managers here.
     */
    void onApplicationCreate(Application application);

    void onAttachBaseContext(Context context, Application application);

    void onConfigurationChanged(Configuration newConfig);
}
