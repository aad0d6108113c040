/*
 * Adds sign-in hooks; LoginSDKs keeps these adapters by key, and ThirdSDKManager calls login for
 * each THIRD_LOGIN event.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * An adapter that signs the user in; the result goes to event.login.
 */
public interface SDKLogin extends SDK {
    void login(LoginEventData.Login event);

    void switchLogin(LoginEventData.Login event);
}
