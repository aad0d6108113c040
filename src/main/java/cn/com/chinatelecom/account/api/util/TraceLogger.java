/*
 * Keeps one trace entry per trace id in a shared static map. Callers fill an entry through chained
 * setters, recordResult adds a request's outcome, and report removes the entry and writes it to
 * logcat as a single JSON line. Map access is guarded by the class lock, while each entry guards
 * its own fields object, so setters, recordResult and toJson may run on different threads. Once an
 * id is reported it has no entry, and a later entry call starts a fresh one with a new start time.
 */
package cn.com.chinatelecom.account.api.util;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 每次认证的追踪记录：按追踪号收集，report 时以一行 JSON 写入日志（tag "CtAuthTrace"）并移除
 */
public final class TraceLogger {
    public static final String LOG_TAG = "CtAuthTrace";

    /**
     * Keyed by trace id and only touched under the TraceLogger class lock; an entry stays here
     * until report removes it.
     */
    private static final Map<String, Entry> ENTRIES = new HashMap<>();

    private TraceLogger() {
    }

    /**
     * The entry of this trace id, made when there is none yet.
     */
    public static synchronized Entry entry(String traceId) {
        Entry entry = ENTRIES.get(traceId);
        if (entry == null) {
            entry = new Entry(traceId);
            ENTRIES.put(traceId, entry);
        }
        return entry;
    }

    /**
     * Writes the entry as one JSON line and forgets it. Does nothing for an unknown trace id.
     */
    public static void report(String traceId) {
        Entry entry;
        synchronized (TraceLogger.class) {
            entry = ENTRIES.remove(traceId);
        }
        // The log write runs outside the lock, after the entry has already left the map.
        if (entry != null) Log.i(LOG_TAG, entry.toJson().toString());
    }

    /**
     * Records a request's result (code, message, time since the entry began, size of the sent
     * body). A trace already reported, e.g. after a timeout, is left alone.
     */
    public static void recordResult(String traceId, JSONObject result, String params) {
        Entry entry;
        synchronized (TraceLogger.class) {
            entry = ENTRIES.get(traceId);
        }
        // Unlike entry, this never creates an entry, so an id that was already reported or never
        // started is ignored.
        if (entry == null) return;
        entry.setCode(result.optInt("result"))
            .setMessage(result.optString("msg"))
            .setElapsedTime(SystemClock.elapsedRealtime() - entry.start)
            .setDetail("p:" + (params == null ? 0 : params.length()));
    }

    public static final class Entry {
        private final String traceId;

        /**
         * Fixed when the entry is made, which is the first entry call for this id.
         */
        private final long start = SystemClock.elapsedRealtime();

        private final JSONObject fields = new JSONObject();

        Entry(String traceId) {
            this.traceId = traceId;
        }

        public Entry setDeviceInfo(String deviceInfo) {
            return put("deviceInfo", deviceInfo);
        }

        public Entry setCarrierType(String carrierType) {
            return put("carrierType", carrierType);
        }

        public Entry setNetworkType(String networkType) {
            return put("networkType", networkType);
        }

        public Entry setNetworkOperator(String networkOperator) {
            return put("networkOperator", networkOperator);
        }

        public Entry setCode(int code) {
            return put("code", code);
        }

        public Entry setMessage(String message) {
            return put("message", message);
        }

        public Entry setElapsedTime(long elapsedTime) {
            return put("elapsedTime", elapsedTime);
        }

        public Entry setDetail(String detail) {
            return put("detail", detail);
        }

        private Entry put(String name, Object value) {
            synchronized (fields) {
                try {
                    fields.put(name, value);
                } catch (JSONException e) {
                    // 名称非空，不会发生
                }
            }
            return this;
        }

        JSONObject toJson() {
            synchronized (fields) {
                try {
                    // The fields are copied by reparsing their text, so traceId goes into the copy
                    // and never into the stored fields; if reparsing fails, the stored fields go
                    // out without traceId.
                    return new JSONObject(fields.toString()).put("traceId", traceId);
                } catch (JSONException e) {
                    return fields;
                }
            }
        }
    }
}
