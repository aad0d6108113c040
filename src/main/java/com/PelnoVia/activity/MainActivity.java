/*
 * The activity records itself as the static instance and as Unity's current activity, then shows
 * an empty FrameLayout. It starts the OAID lookup and afterwards tells ThirdSDKManager it was
 * created. Configuration changes are passed on to ThirdSDKManager as well.
 */
package com.PelnoVia.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alritra.component.oaid.AppIdsUpdater;
import com.alritra.component.oaid.Oaid;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.Http;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: it hosts the Unity player's view, hands its start to the SDK adapters and
 * looks up the OAID, which later SDK requests and analytics events carry.
 */
public class MainActivity extends Activity {
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so it points at the most recently created activity and is never cleared here.
        instance = this;
        UnityPlayer.currentActivity = this;
        setContentView(new FrameLayout(this));
        Oaid.load(this, new AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid, String msg) {
                // The OAID joins the GA common params and the HTTP common params only when the
                // device supports it; on failure nothing is added and requests go out without it.
                if (isSupport) {
                    SDKParamsBuilder.addGACommonParams("oaid", oaid);
                    Http.addHTTPCommonParam("oaid", oaid);
                }
            }
        });
        ThirdSDKManager.getIns().onActivityCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }
}
