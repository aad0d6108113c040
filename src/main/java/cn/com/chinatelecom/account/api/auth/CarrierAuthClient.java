/*
 * Obtains a cellular data network for one auth attempt and reports at most one outcome, always on
 * the main thread. Both requestNetwork variants first arm a main-thread timer of
 * NETWORK_TIMEOUT_MS and then ask for the network. From API 21 this goes through a NetworkRequest
 * callback; before that, a worker thread brings up the high-priority mobile feature and routes the
 * url's host. Ready, unavailable, error and timeout all pass through finish(), whose done flag
 * lets only the first one through and cancels the timer. release() sets done, so later outcomes
 * are dropped, and gives back whichever callback or route was taken; shared state is guarded by
 * this object's monitor.
 */
package cn.com.chinatelecom.account.api.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * 获取蜂窝数据网络：等待 NETWORK_TIMEOUT_MS，结果（网络可用、超时或失败）只回调一次，在主线程。
 * release() 归还网络
 */
final class CarrierAuthClient {
    /**
     * Wait in ms before onTimeout fires.
     */
    static final long NETWORK_TIMEOUT_MS = 2500L;

    private static final String FEATURE_ENABLE_HIPRI = "enableHIPRI";

    private final ConnectivityManager connectivityManager;

    /**
     * Every callback is posted here, which is why AuthStepCallback methods run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept so release() can unregister it; null when nothing is registered or registration failed.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * The pending timeout runnable, set by startTimer and removed by finish() or release().
     */
    private Runnable timer;

    /**
     * Set once startUsingNetworkFeature has been called, which tells release() to call
     * stopUsingNetworkFeature.
     */
    private boolean legacyRoute;

    /**
     * Set by the first outcome or by release(); once true, later outcomes are ignored and the
     * legacy polling loop exits.
     */
    private boolean done;

    CarrierAuthClient(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Asks for a cellular network with internet access (API 21 and above).
     */
    @TargetApi(21)
    void requestNetwork(final AuthStepCallback callback) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // elapsed time passed to the callback stays correct.
        final long start = SystemClock.elapsedRealtime();
        // The timer is armed before the request, so a request that never answers still ends in
        // onTimeout.
        startTimer(callback);
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(final Network network) {
                // onAvailable arrives on a system callback thread; posting it moves it to the main
                // thread, where finish() settles the race with the timer.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finish()) callback.onNetworkReady(network, SystemClock.elapsedRealtime() - start);
                    }
                });
            }

            @Override
            public void onUnavailable() {
                // Unavailable is treated like any other error; finish() still drops it if the
                // timer has already fired.
                postError(callback, start);
            }
        };
        // Stored under the lock because release() reads this field from another thread.
        synchronized (this) {
            this.networkCallback = networkCallback;
        }
        try {
            NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
            // The request stays registered after the result, so the network is held until
            // release() unregisters the callback.
            connectivityManager.requestNetwork(request, networkCallback);
        } catch (RuntimeException e) {
            // No permission to change the network, or no connectivity service.
            synchronized (this) {
                // Cleared so that release() does not try to unregister a callback that was never
                // registered.
                this.networkCallback = null;
            }
            postError(callback, start);
        }
    }

    /**
     * Before API 21: brings up the mobile high-priority connection and routes the url's host
     * through it. Ready gives a null network, since the route serves the default one.
     */
    @SuppressWarnings("deprecation")
    void requestNetwork(final LegacyAuthCallback callback, final String url) {
        final long start = SystemClock.elapsedRealtime();
        startTimer(callback);
        // The feature call and the polling both block, so they run on their own thread instead of
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int started = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_HIPRI);
                    // Marked before the result check, so release() stops the feature even when the
                    // call refused it.
                    synchronized (CarrierAuthClient.this) {
                        legacyRoute = true;
                    }
                    // 0: already active, 1: request started; anything else is a failure.
                    if (started != 0 && started != 1) throw new IllegalStateException("mobile feature refused: " + started);
                    // Polls every 100 ms until the HIPRI connection is up; the done check lets a
                    // timeout or release() end the loop, after which nothing more is posted.
                    while (!isHipriConnected()) {
                        synchronized (CarrierAuthClient.this) {
                            if (done) return;
                        }
                        Thread.sleep(100);
                    }
                    // The url's host is looked up here and must be IPv4, because
                    // requestRouteToHost takes an int address.
                    InetAddress host = InetAddress.getByName(Uri.parse(url).getHost());
                    if (!(host instanceof Inet4Address)) throw new IllegalStateException("no IPv4 address to route");
                    byte[] a = host.getAddress();
                    // Packs the bytes with the first octet in the low byte: bytes {1,2,3,4} give
                    // 0x04030201.
                    int address = (a[3] & 0xff) << 24 | (a[2] & 0xff) << 16 | (a[1] & 0xff) << 8 | (a[0] & 0xff);
                    if (!connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, address)) {
                        throw new IllegalStateException("no route to host");
                    }
                    // Ready is posted with a null network; traffic uses the default network, which
                    // now routes this host over mobile.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finish()) callback.onNetworkReady(null, SystemClock.elapsedRealtime() - start);
                        }
                    });
                } catch (Exception e) {
                    // Any failure here, including an interrupted sleep or a failed lookup, becomes
                    // onError.
                    postError(callback, start);
                }
            }
        }, "ct-auth-route").start();
    }

    /**
     * Gives the network back. Results that come later are dropped.
     */
    @SuppressWarnings("deprecation")
    synchronized void release() {
        // Set first, so an outcome still queued on the main thread finds done and is dropped, and
        // the polling loop stops.
        done = true;
        // Removes any pending timeout, so onTimeout cannot fire after release.
        if (timer != null) mainHandler.removeCallbacks(timer);
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException ignored) {
                // 已注销
            }
            networkCallback = null;
        }
        if (legacyRoute) {
            // Cleared before the call, so a second release() does not stop the feature again.
            legacyRoute = false;
            try {
                connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_HIPRI);
            } catch (RuntimeException ignored) {
                // 路由已不存在
            }
        }
    }

    /**
     * Synchronized because finish() and release() read timer from other threads.
     */
    private synchronized void startTimer(final AuthStepCallback callback) {
        timer = new Runnable() {
            @Override
            public void run() {
                if (finish()) callback.onTimeout();
            }
        };
        mainHandler.postDelayed(timer, NETWORK_TIMEOUT_MS);
    }

    /**
     * The elapsed time is measured when the posted task runs on the main thread, not when the
     * error happened.
     */
    private void postError(final AuthStepCallback callback, final long start) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finish()) callback.onError(SystemClock.elapsedRealtime() - start);
            }
        });
    }

    /** True for the first of ready, timeout and error; it stops the timer. */
    private synchronized boolean finish() {
        if (done) return false;
        done = true;
        mainHandler.removeCallbacks(timer);
        return true;
    }

    @SuppressWarnings("deprecation")
    private boolean isHipriConnected() {
        // The HIPRI state is read afresh on each poll; a null info counts as not connected.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
