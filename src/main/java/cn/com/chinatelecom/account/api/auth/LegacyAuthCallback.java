/*
 * Wraps an AuthTimeoutCallback for the pre-21 route and passes every outcome straight to it. The
 * only change is the listener: the wrapping listener first releases the owner's CarrierAuthClient,
 * so the HIPRI route is given back before the caller sees the result.
 */
package cn.com.chinatelecom.account.api.auth;

import android.net.Network;

import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

/**
 * 低于 API 21 时获取网络的回调：步骤与 AuthTimeoutCallback 相同，请求走默认网络（已路由到移动网络），
 * 结果交给监听器时归还路由
 */
final class LegacyAuthCallback implements AuthStepCallback {
    private final AuthTimeoutCallback steps;

    LegacyAuthCallback(GpmAuthTask owner, int timeout, String phone, CtSetting settings, final ResultListener listener,
                       String traceId, String carrierType, int authType) {
        // The client is read once here; if it is null, the release step is skipped.
        final CarrierAuthClient client = owner.client;
        ResultListener releasing = new ResultListener() {
            @Override
            public void onResult(String result) {
                if (client != null) client.release();
                if (listener != null) listener.onResult(result);
            }
        };
        steps = new AuthTimeoutCallback(owner, timeout, phone, settings, releasing, traceId, carrierType, authType);
    }

    @Override
    public void onTimeout() {
        steps.onTimeout();
    }

    @Override
    public void onError(long elapsedRealtime) {
        steps.onError(elapsedRealtime);
    }

    @Override
    public void onNetworkReady(Network network, long elapsedRealtime) {
        // Always passes null, since the legacy route yields no Network object and requests go over
        // the default network.
        steps.onNetworkReady(null, elapsedRealtime);
    }
}
