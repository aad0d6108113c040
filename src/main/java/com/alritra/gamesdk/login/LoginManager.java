/*
 * Final step of every login path: callers hand finishLogin an Observable of the server's JSON
 * answer, and it runs the request off the main thread, checks code and uid, stamps the login type,
 * lets an optional Sns callback see the result first and then tells the login listener.
 * loginByToken feeds it the token-login POST, while switchAlritra clears the uid and publishes a
 * THIRD_LOGIN event instead. loginFailed lets other paths report a failure straight to the
 * listener. The session uid is set on SDKWrapper and on the analytics user only after a success.
 */
package com.alritra.gamesdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Ends every login: the result goes to the login listener, code 0 with the user info as JSON text
 * ({"uid":...,"token":...,"login_type":...} plus what the server sent), or a failure code.
 */
public class LoginManager {
    public static final String LOGIN_BY_TOKEN_PATH = "/user/loginByToken";
    /** Failure code of a login the server refused or could not be asked. */
    public static final int CODE_LOGIN_FAILED = 1;
    /** Config string: the login type switchAlritra starts (default "yidunlogin"). */
    public static final String CONFIG_ACCOUNT_LOGIN = "sdk_account_login_type";

    /**
     * Eagerly created single instance; the class keeps no other state.
     */
    private static final LoginManager ins = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return ins;
    }

    public void loginFailed(int code, String msg) {
        SDKLog.i("LoginManager", "login failed " + code + ": " + msg);
        // Calls the listener on the calling thread, unlike finishLogin, which delivers on the main
        // thread.
        SDKCallBacks.getIns().getLoginListener().callback(code, msg);
    }

    /**
     * Signs in with a token the server issued (SMS code login); the result goes to the login
     * listener on the main thread.
     */
    public void loginByToken(Context context, String token) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // Results are tagged with login_type "token", and no Sns callback takes part in this path.
        finishLogin(ApiHelper.getInstance().plainPost(Http.getServerUrl() + LOGIN_BY_TOKEN_PATH, params),
                "token", SDKCallBacks.getIns().getLoginListener(), null);
    }

    /**
     * Leaves the current session and starts the SDK's own account login (the login type named by
     * the config string sdk_account_login_type, else "yidunlogin").
     */
    public void switchAlritra() {
        // Clearing the uid first means the session counts as logged out while the new login runs.
        SDKWrapper.getInstance().setUid("");
        String type = ThirdSDKManager.getString(CONFIG_ACCOUNT_LOGIN);
        LoginEventData.Login event = new LoginEventData.Login();
        event.sdkName = TextUtils.isEmpty(type) ? "yidunlogin" : type;
        event.login = SDKCallBacks.getIns().getLoginListener();
        event.context = SDKWrapper.getInstance().getContext();
        // The handler named by sdkName receives the game's login listener to report its result to.
        EventBus.publish("THIRD_LOGIN", event);
    }

    /**
     * Subscribes to a login request: an answer with code 0 and a uid signs the user in; anything
     * else is a failure. sns (may be null) is told first and its answer kept in the user info.
     */
    public void finishLogin(Observable<JSONObject> request, final String loginType,
                            final SDKCallBack.Login listener, final SDKCallBack.Sns sns) {
        // The request runs on the IO scheduler and every callback below runs on the main thread,
        // so listener and sns may touch the UI.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    // Set once a result has gone out, so that if the stream fails after delivering
                    // an answer, onError does not send a second callback.
                    private boolean delivered;

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("login request failed", e);
                        if (delivered) {
                            return;
                        }
                        delivered = true;
                        // Lets SDKWrapper react to the network error before the failure reaches
                        // sns and the listener.
                        SDKWrapper.getInstance().handledNetworkError(e);
                        String msg = "登录失败: " + e.getMessage();
                        if (sns != null) {
                            sns.callback(CODE_LOGIN_FAILED, msg);
                        }
                        listener.callback(CODE_LOGIN_FAILED, msg);
                    }

                    @Override
                    public void onNext(JSONObject answer) {
                        delivered = true;
                        JSONObject data = answer.optJSONObject("data");
                        String uid = data == null ? "" : data.optString("uid");
                        // Example: {"code":0,"data":{"uid":""}} fails here because the uid is
                        // empty, and an answer without code reads as -1 and fails as well; both
                        // report CODE_LOGIN_FAILED with the server's info or the default text.
                        if (answer.optInt("code", -1) != 0 || TextUtils.isEmpty(uid)) {
                            String info = answer.optString("info", "登录失败");
                            if (sns != null) {
                                sns.callback(CODE_LOGIN_FAILED, info);
                            }
                            listener.callback(CODE_LOGIN_FAILED, info);
                            return;
                        }
                        try {
                            // data is non-null here, because a null data gives an empty uid and
                            // returns above.
                            data.put("login_type", loginType);
                            if (sns != null) {
                                // The Sns callback sees the data with login_type but without
                                // sns_status, and what it returns is stored under sns_status
                                // before the listener sees the data.
                                data.put("sns_status", sns.callback(0, data.toString()));
                            }
                        } catch (JSONException ignored) {
                            // non-null keys and plain values do not throw
                        }
                        // The uid is stored before the listener call, so code run from the
                        // listener already sees the new session.
                        SDKWrapper.getInstance().setUid(uid);
                        GASDKMnanger.getGASDK().setUserId(uid);
                        listener.callback(0, data.toString());
                    }
                });
    }
}
