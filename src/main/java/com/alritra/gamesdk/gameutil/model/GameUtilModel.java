/*
 * Request holder for the game utilities; the caller sets only the callback that receives the
 * result.
 */
package com.alritra.gamesdk.gameutil.model;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Requests of the game utilities.
 */
public class GameUtilModel {

    /**
     * Asks for the signed-in SNS user's info (NET_SET_USERINFO_WEIXIN). The answer goes to
     * callback: code 0 with the user info as JSON text, or a failure code and message.
     */
    public static class USERINFO {
        public SDKCallBack.Extend callback;
    }
}
