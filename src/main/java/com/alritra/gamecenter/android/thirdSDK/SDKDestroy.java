/*
 * Adds an exit hook; loginData is varargs, so callers may pass none, one or several logins.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * An adapter that clears its session when the game exits.
 */
public interface SDKDestroy extends SDK {
    void exit(LoginEventData.Login... loginData);
}
