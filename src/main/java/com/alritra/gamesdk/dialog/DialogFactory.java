/*
 * Builds the SDK's dialogs on the main thread. createOneButtonDialog reposts itself to the main
 * looper when called from another thread, and shows a toast instead when no activity is in front.
 * loading returns a bare spinner that the caller must dismiss.
 */
package com.alritra.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;

import com.alritra.gamesdk.util.ActivityTaskStackUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

/**
 * The SDK's dialogs.
 */
public final class DialogFactory {
    private static final String DEFAULT_MESSAGE = "操作失败，请稍后重试";

    private DialogFactory() {
    }

    /**
     * A message with one "确定" button, over the activity at the front; listener (may be null) is
     * told of the click. Without an activity the message is a toast. From a background thread the
     * dialog is shown later on the main thread and null is returned.
     */
    public static Dialog createOneButtonDialog(final String msg, final DialogInterface.OnClickListener listener) {
        // Dialogs must be created on the main thread; the reposted call runs this same method
        // there, where this check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    createOneButtonDialog(msg, listener);
                }
            });
            return null;
        }
        // A null or empty message shows DEFAULT_MESSAGE instead of a blank dialog.
        String text = TextUtils.isEmpty(msg) ? DEFAULT_MESSAGE : msg;
        Activity activity = ActivityTaskStackUtil.getTopActivity();
        if (activity == null) {
            SDKToast.Toast(text);
            return null;
        }
        // Because the dialog cannot be cancelled, back and outside taps do nothing, and the button
        // is the user's only way to close it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismisses before telling the listener, so the listener may show another
                        // dialog straight away.
                        d.dismiss();
                        if (listener != null) {
                            listener.onClick(d, which);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A spinner that cannot be cancelled by the user, shown at once; the caller dismisses it.
     */
    public static Dialog loading(Context context) {
        Dialog dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the spinner visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // A context that is not an activity cannot hold a window.
            SDKLog.e("loading dialog not shown", e);
        }
        // Returned even when show failed, so callers still get a non-null dialog to dismiss.
        return dialog;
    }
}
