/*
 * Holds the login channel's identifiers and the latest login event as a lazily created singleton,
 * and builds tracking parameter sets from them. Creating it registers fixed channel-type and
 * version values as GA common params, once, on the first getInstance call. addChannelParams and
 * setLoginData only store values. Each newParamsBuilder call copies whatever is stored at that
 * moment into a fresh builder, so those setters must run before the builders that need their
 * values.
 */
package com.alritra.gamecenter.android.third;

import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

public class YiDunSDKLogParams {
    private String secretId;
    private String businessId;
    private LoginEventData.Login loginData;
    private static final String yidun_client = "yidunlogin.cn.app";

    /**
     * Holder idiom: the JVM initialises Holder, and so runs the constructor, only on the first
     * getInstance call, and class initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final YiDunSDKLogParams ins = new YiDunSDKLogParams();
    }

    private YiDunSDKLogParams() {
        SDKParamsBuilder.addGACommonParams("sdk_login_channel_type", yidun_client);
        SDKParamsBuilder.addGACommonParams("sdk_channel_init_type", yidun_client);
        SDKParamsBuilder.addGACommonParams("sdk_channel_version", "io.github.yidun:quicklogin:3.1.7");
        SDKParamsBuilder.addGACommonParams("sdk_channel_update_time", "2022-07-29");
    }

    public static YiDunSDKLogParams getInstance() {
        return Holder.ins;
    }

    public ParamsBuilder newParamsBuilder() {
        ParamsBuilder params = SDKParamsBuilder.newInstance();
        params.append("yidun_secret_id", secretId);
        params.append("yidun_business_id", businessId);
        // Login fields are added only after setLoginData got a non-null login. The track id falls
        // back to "" when it is absent or empty. The interface type falls back only when the key
        // is absent, so a present empty or null value passes through.
        if (loginData != null) {
            String trackId = "";
            if (loginData.extras != null && !TextUtils.isEmpty(loginData.extras.get("sdk_login_track_id"))) {
                trackId = loginData.extras.get("sdk_login_track_id");
            }
            String interfaceType = "";
            if (loginData.extras != null && loginData.extras.containsKey("sdk_interface_type")) {
                interfaceType = loginData.extras.get("sdk_interface_type");
            }
            params.append("sdk_login_track_id", trackId);
            params.append("sdk_interface_type", interfaceType);
            // Every extra is appended after the two explicit keys, so those keys, if present in
            // extras, are appended a second time from the map.
            params.append(loginData.extras);
            params.append("sdk_event_type", "normal");
        }
        return params;
    }

    public void addChannelParams(String secretId, String businessId) {
        this.secretId = secretId;
        this.businessId = businessId;
    }

    public void setLoginData(LoginEventData.Login login) {
        loginData = login;
    }
}
