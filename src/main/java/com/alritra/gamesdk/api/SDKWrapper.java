/*
 * Process-wide SDK state held in one instance. init must run first: it keeps the application
 * context, starts activity tracking and copies the id config strings into fields, which stay ""
 * until then. Other classes read the ids, device id and package name through getters, notably
 * ApiHelper when it fills the common request params. The signed-in uid is stored with setUid.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.ActivityTaskStackUtil;
import com.alritra.gamesdk.util.SDKToast;

import java.io.IOException;
import java.util.UUID;

/**
 * The SDK's state: the app's context, its ids (config strings) and the signed-in user.
 */
public class SDKWrapper {
    /** Config strings holding the ids. */
    public static final String CONFIG_CLIENT_ID = "sdk_client_id";
    public static final String CONFIG_APP_ID = "sdk_app_id";
    public static final String CONFIG_GAME_ID = "sdk_game_id";
    public static final String CONFIG_CLOUD_ID = "sdk_cloud_id";
    public static final String CONFIG_FORCE_LOGIN = "sdk_force_login_sdk";

    private static final SDKWrapper ins = new SDKWrapper();

    /**
     * Set by init. Before init it is null, so getContext may return null and getDeviceId and
     * getPackageName return "".
     */
    private Context appContext;
    private String clientId = "";
    private String appId = "";
    private String gameId = "";
    private String cloudId = "";
    private String forceLoginSDKName = "";
    /**
     * Cached after the first lookup that has a context; stays null until init has run.
     */
    private String deviceId;
    /**
     * volatile because it may be read on a different thread from the one that sets it after a
     * login.
     */
    private volatile String uid = "";

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        return ins;
    }

    /**
     * Keeps the application context, starts watching activities and reads the ids.
     */
    public void init(Context context) {
        // Falls back to the passed context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Activity tracking needs an Application to register with; with another context type,
        // getContext may find no front activity.
        if (appContext instanceof Application) {
            ActivityTaskStackUtil.init((Application) appContext);
        }
        // Each id stays "" when the app defines no string of that name.
        clientId = ThirdSDKManager.getString(appContext, CONFIG_CLIENT_ID);
        appId = ThirdSDKManager.getString(appContext, CONFIG_APP_ID);
        gameId = ThirdSDKManager.getString(appContext, CONFIG_GAME_ID);
        cloudId = ThirdSDKManager.getString(appContext, CONFIG_CLOUD_ID);
        forceLoginSDKName = ThirdSDKManager.getString(appContext, CONFIG_FORCE_LOGIN);
    }

    /**
     * The activity at the front when there is one (login screens and dialogs need it), else the
     * application context; null before init.
     */
    public Context getContext() {
        Activity top = ActivityTaskStackUtil.getTopActivity();
        return top != null ? top : appContext;
    }

    public String getForceLoginSDKName() {
        return forceLoginSDKName;
    }

    /**
     * The signed-in user's id, "" before a login.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        // null is stored as "", so getUid never returns null.
        this.uid = uid == null ? "" : uid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getCloudId() {
        return cloudId;
    }

    /**
     * ANDROID_ID, or an id made once and kept in the app's preferences when there is none.
     */
    public synchronized String getDeviceId() {
        // Lookup order: ANDROID_ID, then the id saved in the "alritra_sdk" preferences, then a new
        // random UUID saved there. The result is cached, so the lookup runs only once after init.
        if (deviceId == null && appContext != null) {
            String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = appContext.getSharedPreferences("alritra_sdk", Context.MODE_PRIVATE);
                id = prefs.getString("device_id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    // apply writes in the background; the id is cached in memory, so this call's
                    // result does not wait for the write.
                    prefs.edit().putString("device_id", id).apply();
                }
            }
            deviceId = id;
        }
        // Before init there is no context, so "" is returned and nothing is cached.
        return deviceId == null ? "" : deviceId;
    }

    public String getPackageName() {
        return appContext == null ? "" : appContext.getPackageName();
    }

    /**
     * Tells the user about a failed connection and returns true when e (or its cause) is one;
     * other errors are left to the caller.
     */
    public boolean handledNetworkError(Throwable e) {
        // Walks the cause chain; for example, a RuntimeException wrapping a SocketTimeoutException
        // counts, since that is an IOException.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                SDKToast.Toast("网络连接失败，请检查网络后重试");
                return true;
            }
        }
        return false;
    }
}
