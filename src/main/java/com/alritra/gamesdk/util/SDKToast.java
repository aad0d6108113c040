/*
 * Shows toasts with the application context of SDKWrapper's context on the main looper, running
 * directly when already there and otherwise posting through a Handler.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Short messages to the user, shown on the main thread from any thread.
 */
public final class SDKToast {
    private SDKToast() {
    }

    public static void Toast(String msg) {
        Toast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void Toast(final String msg, final int duration) {
        final Context context = SDKWrapper.getInstance().getContext();
        // An empty message or a missing context is only logged, so calls made before the SDK
        // context is set show nothing.
        if (TextUtils.isEmpty(msg) || context == null) {
            SDKLog.i("SDKToast", "not shown: " + msg);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the posted Runnable does not reference an
                // activity that may have closed by the time it runs.
                android.widget.Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
