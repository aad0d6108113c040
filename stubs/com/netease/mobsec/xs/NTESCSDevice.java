// Stand-in for the NetEase device-fingerprint SDK (com.netease.mobsec.xs.NTESCSDevice, not
// served). initV2 accepts any non-empty product id (200), else 1007 (bad parameter); getToken
// answers 1003 before a successful init, else 200 with a token made from this device (its
// ANDROID_ID, or the build fingerprint when it has none), the package and the product id.
package com.netease.mobsec.xs;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.mobsec.xs.network.Result;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class NTESCSDevice {
    private static final NTESCSDevice INSTANCE = new NTESCSDevice();
    private volatile Context context;
    private volatile String productId;

    public static NTESCSDevice get() {
        return INSTANCE;
    }

    public int initV2(Context context, String productId, String channel, NTESCSConfig config) {
        if (context == null || TextUtils.isEmpty(productId)) {
            this.productId = null;
            return 1007;
        }
        this.context = context.getApplicationContext();
        this.productId = productId;
        return 200;
    }

    public void getToken(NECallback callback) {
        if (productId == null) {
            callback.onResult(new Result(1003, null));
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(device)) {
            device = Build.FINGERPRINT;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((device + "|"
                    + context.getPackageName() + "|" + productId).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder("xs1.");
            for (byte b : hash) {
                token.append(String.format("%02x", b));
            }
            callback.onResult(new Result(200, token.toString()));
        } catch (Exception e) {
            callback.onResult(new Result(1000, null));
        }
    }
}
