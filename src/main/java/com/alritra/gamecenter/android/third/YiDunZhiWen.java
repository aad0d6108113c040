/*
 * Gets a device fingerprint id and shares it with tracking events, HTTP requests and callers
 * waiting on it. init starts NTESCSDevice, then either reuses an id kept in the "KVReaderDunFP"
 * store or, if there is none and init succeeded, runs a chain: getFingerPointToken gets an SDK
 * token, getDeviceByToken posts it to the server, and the returned id is saved. Once an id is
 * known it becomes a GA and HTTP common param and is handed to callbacks that command queued while
 * none existed. Retryable failures restart the chain through getFingerPointTokenWithDelay, and the
 * isGetTokening and isGetTokenDelaying flags keep lookups and retries from piling up.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mobsec.xs.NECallback;
import com.netease.mobsec.xs.NTESCSConfig;
import com.netease.mobsec.xs.NTESCSDevice;
import com.netease.mobsec.xs.network.Result;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.data.Reader;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YiDunZhiWen {
    /**
     * Static, so every instance reads and writes the same store; the id lives under key "dunfpid".
     */
    private static Reader userSource = LocalKVReader.getInstance().get("KVReaderDunFP");
    /**
     * Appended to Http.getServerUrl() to form the device lookup URL.
     */
    private static String FINGER_ROUT = "/api/dun-server/device/v1/queryInfo";
    /**
     * Retry delay in seconds. Only init assigns it, from FPConstant.MINI_INTERVALS.
     */
    private int intervals;
    /**
     * True from the start of a token request until its outcome is handled, which includes the HTTP
     * lookup that follows a good token.
     */
    private boolean isGetTokening;
    private boolean isGetTokenDelaying;
    /**
     * Cache of the stored id, filled lazily by getLocalFPID.
     */
    private String fpid;
    /**
     * Callbacks waiting for an id. A set, so the same callback is queued once; created on first
     * need and emptied as callbacks are notified.
     */
    private Set<SDKCallBack.Extend> commandCallbackList;

    public void init(Activity activity) {
        NTESCSConfig config = new NTESCSConfig();//初始化sdk, 第二个参数为xs_sid，易盾后台获取
        String xsSID = ThirdSDKManager.getString("yidun_fingerprint_id");

        // The channel id is stored before the first track call, so every init event's builder is
        // made after it is set.
        FPSDKLogParams.getInstance().addChannelParams(xsSID);
        GASDKMnanger.getGASDK().track("sdk_c_channel_init_start", FPSDKLogParams.getInstance().newParamsBuilder());
        int initResultCode = NTESCSDevice.get().initV2(activity, xsSID, "channel_info", config);
        SDKLog.i("fpid", "initResultCode ：" + initResultCode);
        if (initResultCode == FPConstant.initResultCode.SUCC) {
            GASDKMnanger.getGASDK().track("sdk_c_channel_init_success", FPSDKLogParams.getInstance().newParamsBuilder());
        } else {
            GASDKMnanger.getGASDK().track("sdk_c_channel_init_failed",
                    FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_channel_error_code", String.valueOf(initResultCode)));
        }

        intervals = FPConstant.MINI_INTERVALS;
        // A stored id skips the SDK lookup entirely. With no stored id and a failed init, nothing
        // is requested and any queued callers keep waiting.
        String localFPID = getLocalFPID();
        if (TextUtils.isEmpty(localFPID)) {
            if (initResultCode == FPConstant.initResultCode.SUCC) {
                getFingerPointToken();
            }
        } else {
            addGAAndHttpCommonParams(localFPID);
            callbackCommandAction(localFPID);
        }
    }

    private void getFingerPointTokenWithDelay() {
        // At most one delayed retry is pending, and none while a lookup runs. The delay is
        // intervals seconds (60 after init); each call's scheduler thread ends after its retry.
        if (!isGetTokening && !isGetTokenDelaying) {
            isGetTokenDelaying = true;
            ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
            service.schedule(new Runnable() {
                @Override
                public void run() {
                    // The pending flag is cleared before the lookup, so a failure inside it can
                    // schedule the next retry.
                    isGetTokenDelaying = false;
                    getFingerPointToken();
                }
            }, intervals, TimeUnit.SECONDS);
            // shutdown only refuses new tasks; by default a scheduled executor still runs delayed
            // tasks already queued, so the retry above still fires.
            service.shutdown();
        }
    }

    /**
     * synchronized together with the flag, so a caller that arrives while a lookup is marked
     * running returns without starting another.
     */
    private synchronized void getFingerPointToken() {
        if (!isGetTokening) {
            isGetTokening = true;
            GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_start", FPSDKLogParams.getInstance().newParamsBuilder());
            NTESCSDevice.get().getToken(new NECallback() {
                @Override
                public void onResult(Result result) {
                    SDKLog.i("fpid", "getFingerPointToken result : " + result.getCode() + " token :" + result.getToken());
                    // Both success codes carry a usable token.
                    if (result.getCode() == FPConstant.getTokenResultCode.SUCC || result.getCode() == FPConstant.getTokenResultCode.OFFLINE_SUCC) {
                        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_succ", FPSDKLogParams.getInstance().newParamsBuilder());
                        getDeviceByToken(result.getToken());
                    } else {
                        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_fail",
                                FPSDKLogParams.getInstance().newParamsBuilder()
                                        .append("sdk_channel_error_code", String.valueOf(result.getCode()))
                                        .append("sdk_channel_error_msg", result.toString())
                        );
                        // These two codes end the chain. The flag stays set and no retry is
                        // scheduled, so any later getFingerPointToken call does nothing.
                        if (result.getCode() == FPConstant.getTokenResultCode.FORBIDDEN_BUSINESSID || result.getCode() == FPConstant.getTokenResultCode.SIGNATURE_FAILURE) {

                        } else {
                            // Cleared first, because getFingerPointTokenWithDelay does nothing
                            // while a lookup is marked running.
                            isGetTokening = false;
                            getFingerPointTokenWithDelay();
                        }
                    }
                }
            });
        }
    }

    private void getDeviceByToken(String token) {
        Bundle params = new Bundle();
        // A null or empty token is sent as it is, unencoded.
        if (!TextUtils.isEmpty(token)) {
            token = Base64.encode(token.getBytes(StandardCharsets.UTF_8));
        }
        params.putString("dun_token", token);
        params.putString("user_id", SDKWrapper.getInstance().getUid());
        params.putString("client_id", SDKWrapper.getInstance().getClientId());
        params.putString("app_id", SDKWrapper.getInstance().getAppId());
        params.putString("game_id", SDKWrapper.getInstance().getGameId());
        params.putString("cloud_id", SDKWrapper.getInstance().getCloudId());
        params.putString("device_id", SDKWrapper.getInstance().getDeviceId());
        params.putString("package_name", SDKWrapper.getInstance().getPackageName());
        // A random id for this one lookup links its start, success and failure events.
        String trackId = UUID.randomUUID().toString();
        params.putString("dun_token_track_id", trackId);
        final String url = Http.getServerUrl() + FINGER_ROUT;
        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_start",
                FPSDKLogParams.getInstance().newParamsBuilder()
                        .append("sdk_yidun_device_track_id", trackId)
        );
        // The request runs on the io scheduler and its callbacks on the main thread.
        ApiHelper.getInstance().plainPost(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.i("fpid", "getDeviceByToken error : " + e.getMessage());
                        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_fail",
                                FPSDKLogParams.getInstance().newParamsBuilder()
                                        .append("sdk_yidun_device_track_id", trackId)
                                        .append("sdk_channel_error_code", "defualt_params")
                                        .append("sdk_channel_error_msg", e.getMessage())
                        );
                        // Any transport error is retried after the delay.
                        isGetTokening = false;
                        getFingerPointTokenWithDelay();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i("fpid", "getDeviceByToken next : " + jsonObject.toString());
                        // Cleared for every parsed response, so a retry or a fresh lookup can
                        // start.
                        isGetTokening = false;
                        if (FPConstant.sdkServerResultCode.SUCC.equals(jsonObject.optString("code"))) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String fpid = data.optString("deviceId");
                                // Saved first so a later getLocalFPID finds it. This assigns only
                                // the local fpid and not the cached field, and getLocalFPID reads
                                // the store while that field is empty.
                                saveLocalFPID(fpid);
                                addGAAndHttpCommonParams(fpid);
                                callbackCommandAction(fpid);
                                GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_succ",
                                        FPSDKLogParams.getInstance().newParamsBuilder()
                                                .append("sdk_yidun_device_track_id", trackId)
                                );
                                // Returning here skips the failure event below.
                                return;
                            }
                        }
                        // Reached for a non-success code, or a success code without a data object.
                        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_fail",
                                FPSDKLogParams.getInstance().newParamsBuilder()
                                        .append("sdk_yidun_device_track_id", trackId)
                                        .append("sdk_channel_error_code", jsonObject.optString("code"))
                                        .append("sdk_channel_error_msg", jsonObject.toString())
                        );
                        // Only the STOP code ends retries; every other failure code schedules one.
                        if (!FPConstant.sdkServerResultCode.STOP.equals(jsonObject.optString("code"))) {
                            getFingerPointTokenWithDelay();
                        }
                    }
                });
    }

    private void saveLocalFPID(String fpid) {
        userSource
                .write("dunfpid", fpid)
                .commit();
    }

    private String getLocalFPID() {
        // The store is read only while the cache is empty, so an empty stored value is read again
        // on each call.
        if (fpid == null || fpid.isEmpty()) {
            fpid = userSource.read("dunfpid");
        }
        return fpid;
    }

    private void addGAAndHttpCommonParams(String fpid) {
        SDKParamsBuilder.addGACommonParams("sdk_yidun_device_id", fpid);
        Http.addHTTPCommonParam("sdk_yidun_device_id", fpid);
    }

    private void callbackCommandAction(String fpid) {
        if (commandCallbackList != null) {
            // The loop runs over a copy, so entries can be removed from the set inside it without
            // a ConcurrentModificationException.
            List<SDKCallBack.Extend> tmpCallbackList = new ArrayList<>(commandCallbackList.size());
            tmpCallbackList.addAll(commandCallbackList);
            for (SDKCallBack.Extend extend : tmpCallbackList) {
                if (extend != null) {
                    // Code 0 marks success, the same code command uses for an immediate answer.
                    extend.callback(0, fpid);
                    commandCallbackList.remove(extend);
                }
            }
        }
    }

    /**
     * Only "GET_FINGERPOINT_ID" is handled. A known id is returned at once with code 0; otherwise
     * the callback is queued until callbackCommandAction runs. Any other request gets code 1, and
     * a call without a callback does nothing.
     */
    public void command(LoginEventData.Login mData) {
        if ("GET_FINGERPOINT_ID".equals(mData.thirdExtendInfo)) {
            if (mData.extend != null) {
                if (!TextUtils.isEmpty(getLocalFPID())) {
                    // getLocalFPID has just filled the fpid field, so the field holds the value
                    // that was checked.
                    mData.extend.callback(0, fpid);
                } else {
                    if (commandCallbackList == null) {
                        commandCallbackList = new HashSet<>();
                    }
                    if (!commandCallbackList.contains(mData.extend)) {
                        commandCallbackList.add(mData.extend);
                    }
                }
            }
        } else {
            if (mData.extend != null) {
                mData.extend.callback(1, "ExtendInfo is not exist");
            }
        }
    }
}
