// Stand-in for the NetEase quick-login SDK (not served). Plain one-key login on this device:
// prefetchMobileNumber reads the device's own phone number (TelephonyManager.getLine1Number; none
// gives the prefetch error) and issues a random token; onePass gives the token error when the
// number on the device is no longer the prefetched one, else opens the auth page
// (ui.YDQuickLoginActivity), whose login button, with the privacy box checked, gives the token to
// the token listener. Callbacks run on the main thread. numberOf plays the service's check that the
// game's server (stand-in com.alritra.stub.SdkServerStub) asks for the number behind a login.
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.ui.YDQuickLoginActivity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QuickLogin {
    /** checkNetWork results; 4 and 5 mean no network. */
    public static final int NET_MOBILE = 1, NET_WIFI = 2, NET_OTHER = 3, NET_NONE = 4,
            NET_DISCONNECTED = 5;

    private static QuickLogin sInstance;
    /** access token -> the number it was given for. */
    private static final Map<String, String> NUMBERS = new ConcurrentHashMap<>();

    private Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UnifyUiConfig uiConfig;
    private String token, number;
    private QuickLoginTokenListener tokenListener;
    private Activity authPage;

    private QuickLogin() {
    }

    /** The business id is not used here. */
    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (sInstance == null) {
            sInstance = new QuickLogin();
        }
        sInstance.appContext = context.getApplicationContext();
        return sInstance;
    }

    /** The instance the auth page works for. */
    public static synchronized QuickLogin current() {
        return sInstance;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    public UnifyUiConfig getUnifyUiConfig() {
        return uiConfig;
    }

    /** The second argument is not used here. */
    public int checkNetWork(Context context, Object unused) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return NET_NONE;
        }
        if (!info.isConnected()) {
            return NET_DISCONNECTED;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NET_MOBILE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_OTHER;
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The quick-login SDK gets the masked number from the mobile carrier over mobile
                // data; this stub reads the SIM line number instead.
                String line1 = readNumber();
                if (line1 == null) {
                    listener.onGetMobileNumberError(null, "no phone number on this device");
                    return;
                }
                number = line1;
                token = UUID.randomUUID().toString();
                listener.onGetMobileNumberSuccess(token, getMaskNumber());
            }
        });
    }

    /** Opens the auth page when the prefetched number is still on the device. */
    public void onePass(final QuickLoginTokenListener listener) {
        if (!number.equals(readNumber())) {
            final String failedToken = token;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetTokenError(failedToken, "phone number changed");
                }
            });
            return;
        }
        tokenListener = listener;
        Intent intent = new Intent(appContext, YDQuickLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public void quitActivity() {
        if (authPage != null) {
            authPage.finish();
        }
    }

    public String getMaskNumber() {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /** The auth page tells when it is created and destroyed. */
    public void attachAuthPage(Activity page) {
        authPage = page;
    }

    public void detachAuthPage(Activity page) {
        if (authPage == page) {
            authPage = null;
        }
    }

    /** The auth page's login button with the privacy box checked. */
    public void deliverToken() {
        String accessToken = UUID.randomUUID().toString();
        NUMBERS.put(accessToken, number);
        tokenListener.onGetTokenSuccess(token, accessToken);
    }

    /** The number behind a login's access token, or null. */
    public static String numberOf(String accessToken) {
        return NUMBERS.get(accessToken);
    }

    private String readNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm.getLine1Number();
            return TextUtils.isEmpty(n) ? null : n;
        } catch (SecurityException e) {
            return null;
        }
    }
}
