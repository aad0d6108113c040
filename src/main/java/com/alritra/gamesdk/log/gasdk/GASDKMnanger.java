/*
 * Hands out the SDK's analytics instance and looks up its project id in config again on every
 * call.
 */
package com.alritra.gamesdk.log.gasdk;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.barton.log.GASDKFactory;
import com.barton.log.logapi.IGASDK;

/**
 * The SDK's own analytics project; its id is the config string sdk_ga_project_id.
 */
public final class GASDKMnanger {
    public static final String CONFIG_PROJECT_ID = "sdk_ga_project_id";
    private static final String DEFAULT_PROJECT_ID = "alritra_sdk";

    private GASDKMnanger() {
    }

    public static IGASDK getGASDK() {
        String projectId = ThirdSDKManager.getString(CONFIG_PROJECT_ID);
        // An unset or empty config string falls back to DEFAULT_PROJECT_ID, so the factory always
        // gets a non-empty id.
        if (TextUtils.isEmpty(projectId)) {
            projectId = DEFAULT_PROJECT_ID;
        }
        return GASDKFactory.getGASDK(projectId);
    }
}
