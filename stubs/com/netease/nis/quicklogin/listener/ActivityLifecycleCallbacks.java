// Stand-in for the NetEase quick-login SDK (not served): lifecycle of the auth page, reported to
// the app through UnifyUiConfig.Builder.setActivityLifecycleCallbacks.
package com.netease.nis.quicklogin.listener;

import android.app.Activity;

public interface ActivityLifecycleCallbacks {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
