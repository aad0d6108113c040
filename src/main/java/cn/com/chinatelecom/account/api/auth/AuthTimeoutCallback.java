/*
 * Receives the outcome of the network request made by GpmAuthTask.requestAuthBoth. On timeout or
 * error it releases the client, records a trace entry with a code and message, reports it and
 * gives the listener an error JSON built from the same values. When a network is ready it starts
 * an AuthRequestTask with what is left of the total timeout, so network acquisition and the
 * request share one budget.
 */
package cn.com.chinatelecom.account.api.auth;

import android.net.Network;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.codec.StringCodec;
import cn.com.chinatelecom.account.api.util.Results;
import cn.com.chinatelecom.account.api.util.TraceLogger;

import org.json.JSONObject;

/**
 * 获取网络的回调：超时或失败时上报错误，网络可用时在剩余时间内发起认证任务
 */
final class AuthTimeoutCallback implements AuthStepCallback {
    private GpmAuthTask owner;

    /**
     * Total budget from CtSetting.getTotalTimeout, in the same unit as the elapsedRealtime values
     * subtracted from it.
     */
    private int timeout;

    private String phone;

    private CtSetting settings;

    private ResultListener listener;

    private String traceId;

    private String carrierType;

    private int authType;

    AuthTimeoutCallback(GpmAuthTask owner, int timeout, String phone, CtSetting settings,  ResultListener listener, String traceId, String carrierType, int authType) {
        this.owner = owner;
        this.timeout = timeout;
        this.phone = phone;
        this.settings = settings;
        this.listener = listener;
        this.traceId = traceId;
        this.carrierType = carrierType;
        this.authType = authType;
    }

    @Override
    public final void onTimeout() {
        if (owner.client != null) owner.client.release();
        String subErrorMsg = StringCodec.decode(Results.MSG_NETWORK_TIMEOUT);
        // The elapsed time logged is the fixed CarrierAuthClient.NETWORK_TIMEOUT_MS constant, not
        // a measured value.
        TraceLogger.entry(traceId)
            .setCode(80800)
            .setMessage(subErrorMsg)
            .setElapsedTime(CarrierAuthClient.NETWORK_TIMEOUT_MS)
            .setDetail("");
        TraceLogger.report(traceId);
        String json = Results.toJson(80800, subErrorMsg, traceId);
        if (listener != null) listener.onResult(json);
    }

    @Override
    public final void onError(long elapsedRealtime) {
        if (owner.client != null) owner.client.release();
        String subErrorMsg = StringCodec.decode(Results.MSG_NETWORK_ERROR);
        // Here the elapsed time passed in by the caller is logged instead.
        TraceLogger.entry(traceId)
            .setCode(80801)
            .setMessage(subErrorMsg)
            .setElapsedTime(elapsedRealtime)
            .setDetail("");
        TraceLogger.report(traceId);
        String json = Results.toJson(80801, subErrorMsg, traceId);
        if (listener != null) listener.onResult(json);
    }

    @Override
    public final void onNetworkReady(Network network, long elapsedRealtime) {
        // For example, a timeout of 5000 with the network ready after 1200 leaves 3800 for the
        // request task.
        long remainingTimeout = timeout - elapsedRealtime;
        // With 100 or less left, for example 5000 - 4950 = 50, no request is attempted; the client
        // is released and Results.timeoutResult is posted instead.
        if (remainingTimeout > 100) {
            owner.startTask(phone, settings, network, listener, remainingTimeout, traceId, carrierType, authType);
        } else {
            if (owner.client != null) owner.client.release();
            JSONObject json = Results.timeoutResult();
            CtAuth.postResultOnMainThread(traceId, json, listener);
        }
        // Recorded in both branches, after the task has been started or the timeout posted.
        TraceLogger.entry(traceId).setElapsedTime(elapsedRealtime);
    }
}
