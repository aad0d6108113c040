/*
 * Starts authentication requests and performs the HTTP call they rely on. requestAuth starts an
 * AuthRequestTask at once with no Network; requestAuthBoth first asks a new CarrierAuthClient for
 * a network, and its callback later calls startTask with the remaining time. Each request gets a
 * new trace id whose TraceLogger entry gathers device, carrier and network details before the
 * result or error is added. The package-private fields are read and written directly by
 * AuthRequestTask, AuthTimeoutCallback and LegacyAuthCallback.
 */
package cn.com.chinatelecom.account.api.auth;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import cn.com.chinatelecom.account.api.AuthType;
import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.codec.StringCodec;
import cn.com.chinatelecom.account.api.net.AuthHttpClient;
import cn.com.chinatelecom.account.api.net.HttpConfig;
import cn.com.chinatelecom.account.api.net.HttpRequest;
import cn.com.chinatelecom.account.api.net.HttpRequestBuilder;
import cn.com.chinatelecom.account.api.util.AuthUtils;
import cn.com.chinatelecom.account.api.util.Hosts;
import cn.com.chinatelecom.account.api.util.IdUtils;
import cn.com.chinatelecom.account.api.util.NetworkUtils;
import cn.com.chinatelecom.account.api.util.RequestParams;
import cn.com.chinatelecom.account.api.util.Results;
import cn.com.chinatelecom.account.api.util.TraceLogger;

import org.json.JSONObject;

/**
 * 通过GPM通道发起认证请求
 */
public final class GpmAuthTask {
    private static final String TAG = "a";

    Context context;

    String appId;

    String appKey;

    /**
     * Set to true by AuthRequestTask.onCancelled while holding this object's lock.
     */
    boolean cancelled = false;

    /**
     * Replaced on every requestAuthBoth call, so it refers to the latest request's client; tasks
     * and callbacks release it through this field.
     */
    CarrierAuthClient client;

    public GpmAuthTask(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Builds the parameters for the auth type, posts them and parses the reply. Any Throwable
     * along the way, including JSON, network or parsing failures, is caught and turned into
     * Results.gpmError, so the caller gets a result object rather than an exception.
     */
    final JSONObject requestAuthInfo(Context context, String appId, String appKey, String phone, CtSetting settings, Network network,
                                     String traceId, String carrierType, int authType) {
        JSONObject result;
        try {
            // The same timestamp is passed into the parameter builder for the request.
            long startRequestTimestamp = AuthUtils.getTimestamp(context);
            String actionUrl;
            String params;
            // Any authType other than AuthType.PRIMARY takes the secondary URL and parameters.
            if (authType == AuthType.PRIMARY) {
                actionUrl = RequestParams.getPrimaryUrl();
                params = RequestParams.buildPrimaryParams(context, appId, appKey, phone, startRequestTimestamp, "");
            } else {
                actionUrl = RequestParams.getSecondaryUrl();
                params = RequestParams.buildSecondaryParams(context, appId, appKey, phone, startRequestTimestamp, "");
            }
            // 如果替换HOST不为空的话，用它替换请求URL中的默认HOST
            if (NetworkUtils.getHostOverride() != null) {
                actionUrl = actionUrl.replace(StringCodec.decode(Hosts.DEFAULT_HOST), NetworkUtils.getHostOverride());
            }

            // The built params are a JSON string: field p is posted as the request body and field
            // k is handed to parseResponse with the reply; a missing field becomes an empty string
            // through optString.
            final JSONObject encap = new JSONObject(params);
            final String paramsEncrypted = encap.optString("p");
            final String key = encap.optString("k");
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.setCarrierType(carrierType);
            builder.setHost(false, HttpConfig.get(), StringCodec.decode(Hosts.DEFAULT_HOST));
            builder.setTraceId(traceId);
            builder.setNetwork(network);
            builder.setConnectTimeout(CtSetting.getConnTimeout(settings));
            builder.setReadTimeout(CtSetting.getReadTimeout(settings));
            HttpRequest httpPostForm = builder.build();

            String responseEncrypted = new AuthHttpClient(context).post(actionUrl, paramsEncrypted, 1, httpPostForm);
            result = AuthUtils.parseResponse(context, responseEncrypted, key, network, true, traceId);
            // Stores the parsed result with the posted body under this trace id.
            TraceLogger.recordResult(traceId, result, paramsEncrypted);
        } catch (Throwable throwable) {
            // 请求失败时返回GPM错误结果
            result = Results.gpmError();
            // The exception message is kept in the trace detail together with the GPM error code
            // and message.
            TraceLogger.entry(traceId).setDetail("gpm ：" + throwable.getMessage()).setCode(Results.CODE_GPM_ERROR).setMessage(StringCodec.decode(Results.MSG_GPM_ERROR));
            CtAuth.warn(TAG, "GPM Throwable", throwable);
        }
        return result;
    }

    final void startTask(String phone, CtSetting settings, Network network, ResultListener listener, long timeout, final String traceId, final String carrierType, final int authType) {
        // A new AuthAsyncTask per call; timeout is the full budget from requestAuth or the
        // remainder computed in AuthTimeoutCallback.onNetworkReady.
        new AuthAsyncTask().execute(new AuthRequestTask(this, timeout, phone, settings, network, traceId, carrierType, authType, listener));
    }

    /**
     * 直接发起认证请求
     */
    public final void requestAuth(String phone, CtSetting settings, int authType, ResultListener listener) {
        int timeout = CtSetting.getTotalTimeout(settings);
        String traceId = IdUtils.newTraceId();
        String deviceInfo = IdUtils.getDeviceInfo(context);
        String carrierType = AuthUtils.getCarrierType(authType);
        TraceLogger.entry(traceId)
            .setDeviceInfo(deviceInfo)
            .setCarrierType(carrierType)
            .setNetworkType(NetworkUtils.getNetworkType(context))
            .setNetworkOperator(NetworkUtils.getNetworkOperator(context));
        // The null network means no CarrierAuthClient is created on this path and the task skips
        // its release.
        startTask(phone, settings, null, listener, timeout, traceId, carrierType, authType);
    }

    /**
     * 先获取数据网络，再发起认证请求
     */
    public final void requestAuthBoth(String phone, final CtSetting settings, final int authType, final ResultListener listener) {
        final int timeout = CtSetting.getTotalTimeout(settings);
        final String traceId = IdUtils.newTraceId();
        String deviceInfo = IdUtils.getDeviceInfo(context);
        String carrierType = AuthUtils.getCarrierType(authType);
        TraceLogger.entry(traceId)
            .setDeviceInfo(deviceInfo)
            .setCarrierType(carrierType)
            .setNetworkType("BOTH")
            .setNetworkOperator(NetworkUtils.getNetworkOperator(context));

        // Network-based requests need API 21 (Lollipop); older devices hand CarrierAuthClient the
        // primary URL, with the host override applied, plus a LegacyAuthCallback, whatever
        // authType is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            client = new CarrierAuthClient(context);
            client.requestNetwork(new AuthTimeoutCallback(this, timeout, phone, settings, listener, traceId, carrierType, authType));
        } else {
            client = new CarrierAuthClient(context);
            String url = RequestParams.getPrimaryUrl();
            // 如果替换HOST不为空的话，用它替换请求URL中的默认HOST
            if (NetworkUtils.getHostOverride() != null) {
                url = url.replace(StringCodec.decode(Hosts.DEFAULT_HOST), NetworkUtils.getHostOverride());
            }
            client.requestNetwork(new LegacyAuthCallback(this, timeout, phone, settings, listener, traceId, carrierType, authType), url);
        }
    }
}
