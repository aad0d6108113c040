/*
 * Runs one authentication request in the background while a timer runs, and lets only one of two
 * paths answer the listener: doInBackground with the parsed result, or onCancelled with a timeout
 * result. Each path locks on this task, checks isFinished and sets it before answering, so
 * whichever path gets the lock first answers and the other only releases the network. The request
 * itself and the shared client come from the owning GpmAuthTask.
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
 * 带超时的认证请求任务，请求结果与超时只回调其一
 */
final class AuthRequestTask extends TimedTask {
    private GpmAuthTask owner;

    private String phone;

    private CtSetting settings;

    private Network network;

    private String traceId;

    private String carrierType;

    private int authType;

    private ResultListener listener;

    /**
     * timeout goes to the TimedTask superclass; network is null when the task was started from
     * requestAuth, and the client release at the end of each path is then skipped.
     */
    AuthRequestTask(GpmAuthTask owner, long timeout, String phone, CtSetting settings, Network network, String traceId, final String carrierType, int authType, ResultListener listener) {
        super(timeout);
        this.owner = owner;
        this.phone = phone;
        this.settings = settings;
        this.network = network;
        this.traceId = traceId;
        this.carrierType = carrierType;
        this.authType = authType;
        this.listener = listener;
    }

    @Override
    public final void doInBackground() {
        // The blocking request runs outside the lock, so onCancelled can still report a timeout
        // while the request is in flight.
        JSONObject result = owner.requestAuthInfo(owner.context, owner.appId, owner.appKey, phone, settings, network, traceId, carrierType, authType);

        // 与超时回调竞争，需要加锁判断任务是否已结束
        synchronized (this) {
            if (!isFinished()) {
                // 仅在任务尚未结束时回调结果
                setFinished(true);
                // Once finished is set, onCancelled skips its callback even if it still runs.
                cancelTimer();
                CtAuth.postResultOnMainThread(traceId, result, listener);
            }
        }

        // 释放网络请求
        if (network != null && owner.client != null) owner.client.release();
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
        synchronized (owner) {
            // Written under the owner's lock because the flag belongs to the GpmAuthTask shared by
            // all of its tasks.
            owner.cancelled = true;
        }

        synchronized (this) {
            if (!isFinished()) {
                // 仅在任务尚未结束时回调超时结果
                setFinished(true);
                String subErrorMsg = StringCodec.decode(Results.MSG_REQUEST_TIMEOUT);
                // The timeout is recorded with an elapsed time of 0 and reported before the JSON
                // is built.
                TraceLogger.entry(traceId)
                    .setCode(Results.CODE_REQUEST_TIMEOUT)
                    .setMessage(subErrorMsg)
                    .setElapsedTime(0L)
                    .setDetail("");
                TraceLogger.report(traceId);
                String json = Results.toJson(Results.CODE_REQUEST_TIMEOUT, subErrorMsg, traceId);
                // Unlike the result path, this JSON goes straight to the listener on the current
                // thread, not through postResultOnMainThread.
                if (listener != null) listener.onResult(json);
            }
        }

        // 释放网络请求
        if (network != null && owner.client != null) owner.client.release();
    }
}
