/*
 * Mutable payloads for the login, command and exit paths: callers fill the fields, adapters read
 * them and report through the callbacks carried inside.
 */
package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * Payloads of the login events (THIRD_LOGIN) and of extend commands.
 */
public class LoginEventData {

    /**
     * One object per request; its fields are public, and unset ones stay null except extras, which
     * starts empty.
     */
    public static class Login {
        /** Told the login result. */
        public SDKCallBack.Login login;
        /** Key of the login SDK to use (LoginSDKs). */
        public String sdkName;
        public Context context;
        /** Tracking fields the game passes along (sdk_login_track_id, sdk_interface_type...). */
        public HashMap<String, String> extras = new HashMap<>();
        /** Command name of an extend command, e.g. "GET_FINGERPOINT_ID". */
        public String thirdExtendInfo;
        /** Told the result of an extend command. */
        public SDKCallBack.Extend extend;
    }
}
