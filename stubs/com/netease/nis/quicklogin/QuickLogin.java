// Stand-in for the NetEase quick-login SDK (not served). Plain one-key login on this device:
// prefetchMobileNumber reads the device's own phone number (TelephonyManager.getLine1Number) and
// issues a token made from the business id, the number and the time; onePass opens the auth page
// (ui.YDQuickLoginActivity), whose login button, with the privacy box checked, gives that token to
// the token listener. Tokens live TOKEN_LIFETIME_MS. Callbacks run on the main thread.
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.ui.YDQuickLoginActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class QuickLogin {
    /** checkNetWork results; 4 and 5 mean no network. */
    public static final int NET_MOBILE = 1, NET_WIFI = 2, NET_OTHER = 3, NET_NONE = 4,
            NET_DISCONNECTED = 5;
    public static final long TOKEN_LIFETIME_MS = 120 * 1000;

    private static QuickLogin sInstance;

    private Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String businessId;
    private UnifyUiConfig uiConfig;
    private String token, number;
    private long tokenTime;
    private QuickLoginTokenListener tokenListener;
    private Activity authPage;

    private QuickLogin() {
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (sInstance == null) {
            sInstance = new QuickLogin();
        }
        sInstance.appContext = context.getApplicationContext();
        sInstance.businessId = businessId;
        return sInstance;
    }

    /** The instance the auth page works for (null before getInstance). */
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
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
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
                String error = null;
                String line1 = null;
                if (TextUtils.isEmpty(businessId)) {
                    error = "business id is empty";
                } else if (checkNetWork(appContext, null) >= NET_NONE) {
                    error = "no network";
                } else {
                    line1 = readNumber();
                    if (line1 == null) {
                        error = "no phone number on this device";
                    }
                }
                if (error != null) {
                    token = null;
                    listener.onGetMobileNumberError(null, error);
                    return;
                }
                number = line1;
                tokenTime = SystemClock.elapsedRealtime();
                token = hash(businessId + "|" + number + "|" + tokenTime);
                listener.onGetMobileNumberSuccess(token, maskNumber());
            }
        });
    }

    /** Opens the auth page when a live prefetch token exists for the number still on the device. */
    public void onePass(final QuickLoginTokenListener listener) {
        final String error;
        if (token == null) {
            error = "no prefetched number";
        } else if (SystemClock.elapsedRealtime() - tokenTime > TOKEN_LIFETIME_MS) {
            error = "token expired";
        } else if (!number.equals(readNumber())) {
            error = "phone number changed";
        } else if (uiConfig == null) {
            error = "no UI config";
        } else {
            error = null;
        }
        if (error != null) {
            final String failedToken = token;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetTokenError(failedToken, error);
                }
            });
            return;
        }
        tokenListener = listener;
        if (authPage == null || authPage.isFinishing()) {
            Intent intent = new Intent(appContext, YDQuickLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    public void quitActivity() {
        if (authPage != null) {
            authPage.finish();
        }
    }

    public String getMaskNumber() {
        return maskNumber();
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
        QuickLoginTokenListener listener = tokenListener;
        if (listener == null) {
            return;
        }
        if (token == null || SystemClock.elapsedRealtime() - tokenTime > TOKEN_LIFETIME_MS) {
            listener.onGetTokenError(token, "token expired");
        } else {
            listener.onGetTokenSuccess(token, hash("access|" + token + "|" + number));
        }
    }

    private String readNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm == null ? null : tm.getLine1Number();
            return TextUtils.isEmpty(n) ? null : n;
        } catch (SecurityException e) {
            return null;
        }
    }

    private String maskNumber() {
        if (number == null) {
            return null;
        }
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
