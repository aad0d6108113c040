/*
 * Connects a YiDunLogin singleton to the login and logout registries under the key "yidunlogin".
 * onApplicationCreate fetches the singleton, passes it the application and registers this
 * instance. onActivityCreate, login and logout then forward to it, so they rely on
 * onApplicationCreate running first. Switching login, base-context attachment and configuration
 * changes do nothing here.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.YiDunLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LogoutSDKs;
import com.alritra.gamesdk.event.data.LoginEventData;

public class YiDunLoginSDK implements SDKLogin, SDKLogout {
    private YiDunLogin yidun;

    @Override
    public void onActivityCreate(Activity act) {
        yidun.onActivityCreate(act);
    }

    @Override
    public void onApplicationCreate(Application application) {
        yidun = YiDunLogin.getInstance();
        yidun.onApplicationCreate(application);
        LoginSDKs.get().regist("yidunlogin", this);
        LogoutSDKs.get().regist("yidunlogin", this);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void login(LoginEventData.Login event) {
        // The event's own context is passed along with the event itself.
        yidun.login(event.context, event);
    }

    @Override
    public void switchLogin(LoginEventData.Login event) {

    }

    @Override
    public void logout() {
        yidun.logout();
    }
}
