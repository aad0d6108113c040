/*
 * Single entry point for SDK server calls. plainPost merges the common ids from SDKWrapper with
 * the caller's params, then defers the HTTP call into a cold Observable. Nothing is sent until
 * someone subscribes, and each subscription sends the request again.
 */
package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.Http;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Requests to the SDK server. The Observables do the request when subscribed, on the subscribing
 * thread; callers choose the schedulers.
 */
public class ApiHelper {
    private static final ApiHelper ins = new ApiHelper();

    private ApiHelper() {
    }

    public static ApiHelper getInstance() {
        return ins;
    }

    /**
     * POSTs the bundle's values (with the app's ids and the common params) to url, a full URL or a
     * path on the SDK server, and emits the answer as a JSON object. Network failures, HTTP errors
     * and answers that are not JSON objects end in onError.
     */
    public Observable<JSONObject> plainPost(final String url, final Bundle params) {
        // The common params are read when plainPost is called, not when the request later runs.
        final Map<String, String> map = new HashMap<>();
        SDKWrapper sdk = SDKWrapper.getInstance();
        map.put("client_id", sdk.getClientId());
        map.put("app_id", sdk.getAppId());
        map.put("game_id", sdk.getGameId());
        map.put("device_id", sdk.getDeviceId());
        map.put("package_name", sdk.getPackageName());
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Caller values override common ones with the same key, and a null value removes
                // the key; for example, a null client_id means no client_id is sent.
                if (value != null) {
                    map.put(key, String.valueOf(value));
                } else {
                    map.remove(key);
                }
            }
        }
        return Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // An answer that is not a JSON object makes the JSONObject constructor throw
                // JSONException, which fromCallable turns into onError.
                return new JSONObject(Http.post(url, map));
            }
        });
    }
}
