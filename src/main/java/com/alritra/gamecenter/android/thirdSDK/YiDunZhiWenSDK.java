/*
 * Registers a YiDunZhiWen helper under "yidunzhiwen" in the extend registry. onApplicationCreate
 * creates the helper and must come before onActivityCreate, which initializes it with the
 * activity, and before command, which forwards the login event to it. The attach and configuration
 * callbacks are empty.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.YiDunZhiWen;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * Description: 易盾指纹交易接入
 */
public class YiDunZhiWenSDK implements SDK, SDKExtend {
    private  YiDunZhiWen yiDunZhiWen;
    @Override
    public void onActivityCreate(Activity act) {
        yiDunZhiWen.init(act);
    }


    @Override
    public void onApplicationCreate(Application application) {
        // A new helper is created on every call rather than taken from a singleton.
        yiDunZhiWen =  new YiDunZhiWen();
        ExtendSDKs.get().regist("yidunzhiwen", this);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void command(LoginEventData.Login event) {
        yiDunZhiWen.command(event);
    }
}
