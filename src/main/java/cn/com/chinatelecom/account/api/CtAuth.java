/*
 * Delivers auth results to callers on the main thread and writes warnings to the Android log.
 * postResultOnMainThread posts one task that records the result's code and message under the trace
 * id, reports that trace, then hands the JSON text to the listener.
 */
package cn.com.chinatelecom.account.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.chinatelecom.account.api.util.TraceLogger;

import org.json.JSONObject;

/**
 * 认证 SDK 的公共出口：在主线程回调结果，输出警告日志
 */
public final class CtAuth {
    private static final String LOG_TAG = "CtAuth";

    private CtAuth() {
    }

    /**
     * Records the result's code and message in the trace, reports the trace and hands the result
     * text to the listener, all on the main thread.
     */
    public static void postResultOnMainThread(final String traceId, final JSONObject result, final ResultListener listener) {
        // A new Handler on the main looper is made per call; post returns at once, so the calling
        // thread does not wait for the listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // optInt and optString fall back to defaults when a key is absent, so a result
                // lacking them still gets traced.
                TraceLogger.entry(traceId)
                    .setCode(result.optInt("result"))
                    .setMessage(result.optString("msg"));
                // The trace is reported before the listener runs, so a listener that throws still
                // leaves the trace sent.
                TraceLogger.report(traceId);
                if (listener != null) listener.onResult(result.toString());
            }
        });
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        // Every warning goes under the single tag CtAuth, with the caller's tag folded into the
        // message.
        Log.w(LOG_TAG, tag + ": " + msg, throwable);
    }
}
