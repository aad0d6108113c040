/*
 * Central dispatcher for the third-party adapters. The app forwards its lifecycle calls to the
 * single instance, which relays each one to a fixed list of four adapters in list order.
 * onApplicationCreate is where adapters register in the keyed registries, so lookups made before
 * it find nothing. The constructor subscribes to THIRD_LOGIN, so login events are routed only once
 * getIns() has been called. The static getString reads string resources by name without creating
 * the instance.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.AliPayEasySDK;
import com.alritra.gamecenter.android.thirdSDK.SDK;
import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamecenter.android.thirdSDK.YiDunLoginSDK;
import com.alritra.gamecenter.android.thirdSDK.YiDunZhiWenSDK;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Passes the app's lifecycle to the SDK adapters, which register themselves in the managers in
 * onApplicationCreate, and hands each THIRD_LOGIN event to the login adapter registered under its
 * sdkName. Also reads the config strings.
 */
public class ThirdSDKManager {
    public static final String THIRD_LOGIN = "THIRD_LOGIN";

    /**
     * The list cannot be changed, so no adapter is added or removed at run time; its order is the
     * order in which every lifecycle call reaches the adapters.
     */
    private final List<SDK> adapters = Collections.unmodifiableList(Arrays.<SDK>asList(
            new AliPayEasySDK(), new WeiXinPaySDK(), new YiDunLoginSDK(), new YiDunZhiWenSDK()));

    private ThirdSDKManager() {
        // This is the only subscription, so login routing starts when the singleton is first
        // created.
        EventBus.subscribe(THIRD_LOGIN, new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login event) {
                thirdLogin(event);
            }
        });
    }

    /**
     * Made on first use, so reading config strings does not create the adapters.
     */
    private static class Holder {
        private static final ThirdSDKManager ins = new ThirdSDKManager();
    }

    public static ThirdSDKManager getIns() {
        return Holder.ins;
    }

    /**
     * The config string name (a string resource of the app), "" when there is none.
     */
    public static String getString(String name) {
        return getString(SDKWrapper.getInstance().getContext(), name);
    }

    public static String getString(Context context, String name) {
        if (context == null || name == null) {
            return "";
        }
        // Looks up the resource id by name in the app's own package; for example, "sdk_app_id"
        // resolves to the id of R.string.sdk_app_id.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists; that case gives "" rather than an
        // exception.
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }

    /**
     * True when a login adapter is registered under name.
     */
    public boolean validateLoginType(String name) {
        // Counts only adapters registered so far, so before onApplicationCreate this is false for
        // every name.
        return LoginSDKs.get().getSDK(name) != null;
    }

    /**
     * Each relay calls the adapters one after another on the caller's thread; an exception from
     * one adapter stops the ones after it.
     */
    public void onAttachBaseContext(Context base, Application app) {
        for (SDK sdk : adapters) {
            sdk.onAttachBaseContext(base, app);
        }
    }

    public void onApplicationCreate(Application app) {
        for (SDK sdk : adapters) {
            sdk.onApplicationCreate(app);
        }
    }

    public void onActivityCreate(Activity activity) {
        for (SDK sdk : adapters) {
            sdk.onActivityCreate(activity);
        }
    }

    public void onConfigurationChanged(Configuration config) {
        for (SDK sdk : adapters) {
            sdk.onConfigurationChanged(config);
        }
    }

    /**
     * Chooses the login adapter by event.sdkName and hands it the whole event; the adapter reports
     * through event.login.
     */
    private void thirdLogin(LoginEventData.Login event) {
        LoginSDKs.get().getSDK(event.sdkName).login(event);
    }
}
