package cn.com.chinatelecom.account.api.auth;

import android.net.Network;

/**
 * 获取数据网络的结果，三者只回调其一（在主线程）
 */
interface AuthStepCallback {
    /** No network came within the wait. */
    void onTimeout();

    /** The network could not be had; the argument is the time spent, in ms. */
    void onError(long elapsedRealtime);

    /** The network is ready (null on the pre-21 route); the second argument is the time spent, in ms. */
    void onNetworkReady(Network network, long elapsedRealtime);
}
