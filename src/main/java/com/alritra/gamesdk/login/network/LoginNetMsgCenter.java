/*
 * Builds the SMS login requests: each method turns a LoginClick into a form Bundle and posts it
 * through ApiHelper to a path on the SDK server, returning an Observable for the caller to
 * subscribe to. requestVerifyCode comes first to get a code texted to the number, then
 * checkSmsVerifyCode posts the entered code, and its answer carries the token.
 */
package com.alritra.gamesdk.login.network;

import android.app.Activity;
import android.os.Bundle;

import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.util.Http;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The SMS code requests of the login screens. Each Observable does the request on the IO
 * scheduler and answers on the main thread.
 */
public class LoginNetMsgCenter {
    public static final String SEND_CODE_PATH = "/sms/send";
    public static final String VERIFY_CODE_PATH = "/sms/verify";

    private static final LoginNetMsgCenter ins = new LoginNetMsgCenter();

    private LoginNetMsgCenter() {
    }

    public static LoginNetMsgCenter getInstance() {
        return ins;
    }

    /**
     * Asks the server to text a code to click.account; the answer reads as VerifyCodeModel.
     */
    public Observable<JSONObject> requestVerifyCode(Activity activity, ViewEventData.LoginClick click) {
        Bundle params = new Bundle();
        params.putString("mobile", click.account);
        params.putString("type", click.typeVerifyCode);
        return post(SEND_CODE_PATH, params);
    }

    /**
     * Checks click.smsCode for click.account; the answer reads as TokenResult.
     */
    public Observable<JSONObject> checkSmsVerifyCode(Activity activity, ViewEventData.LoginClick click) {
        Bundle params = new Bundle();
        params.putString("mobile", click.account);
        params.putString("code", click.smsCode);
        return post(VERIFY_CODE_PATH, params);
    }

    private Observable<JSONObject> post(String path, Bundle params) {
        // The server base comes from Http.getServerUrl at call time, so a changed server property
        // applies to the next request built.
        return ApiHelper.getInstance().plainPost(Http.getServerUrl() + path, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
