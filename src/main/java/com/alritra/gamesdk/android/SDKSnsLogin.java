/*
 * Builds the form for a channel-token login. It hands the server request, not yet subscribed, to
 * LoginManager.finishLogin together with the channel name and the two callbacks.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.Http;

/**
 * Signs in with a channel's token ("<channel>:<token>") at the SDK server. The channel's Sns
 * callback hears the result first, then the login's listener (LoginManager's result).
 */
public class SDKSnsLogin {
    public static final String SNS_LOGIN_PATH = "/user/snsLogin";

    private static final SDKSnsLogin ins = new SDKSnsLogin();

    private SDKSnsLogin() {
    }

    public static SDKSnsLogin getIns() {
        return ins;
    }

    public void snsLogin(String snsToken, String accessToken, Bundle extras, SDKCallBack.Sns sns,
                         LoginEventData.Login login) {
        // Copies extras, so the token entries added next do not change the caller's bundle.
        Bundle params = extras == null ? new Bundle() : new Bundle(extras);
        params.putString("sns_token", snsToken);
        params.putString("access_token", accessToken);
        int colon = snsToken == null ? -1 : snsToken.indexOf(':');
        // The channel is the text before the first colon; for example, "wx:abc" gives "wx". With
        // no colon, or a colon at index 0, it is login.sdkName, or "" when login is null.
        String channel = colon > 0 ? snsToken.substring(0, colon) : (login != null ? login.sdkName : "");
        // The login's own listener is used when set; otherwise the shared dispatcher tells every
        // added listener.
        SDKCallBack.Login listener = login != null && login.login != null
                ? login.login : SDKCallBacks.getIns().getLoginListener();
        LoginManager.getInstance().finishLogin(
                ApiHelper.getInstance().plainPost(Http.getServerUrl() + SNS_LOGIN_PATH, params),
                channel, listener, sns);
    }
}
