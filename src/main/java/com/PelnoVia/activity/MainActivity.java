package com.PelnoVia.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: it hosts the Unity player's view and hands its start to the SDK adapters.
 */
public class MainActivity extends Activity {
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        UnityPlayer.currentActivity = this;
        setContentView(new FrameLayout(this));
        ThirdSDKManager.getIns().onActivityCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }
}
