/*
 * Batching key-value store over SharedPreferences. write queues changes in memory, commit applies
 * them in one editor, and read sees only committed values. The preferences are opened on every
 * call through SDKWrapper's context, so init must have run.
 */
package com.alritra.gamesdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named key-value store kept in the app's SharedPreferences of the same name. write() collects
 * values until commit().
 */
public class Reader {
    private final String name;
    private final Map<String, String> pending = new LinkedHashMap<>();

    Reader(String name) {
        this.name = name;
    }

    public synchronized Reader write(String key, String value) {
        // Writing a key again before commit keeps only the last value; a null value queues a
        // removal.
        pending.put(key, value);
        return this;
    }

    public synchronized boolean commit() {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, String> e : pending.entrySet()) {
            if (e.getValue() == null) {
                editor.remove(e.getKey());
            } else {
                editor.putString(e.getKey(), e.getValue());
            }
        }
        // The queue is emptied whether or not the editor commit succeeds; the returned boolean
        // reports the outcome.
        pending.clear();
        return editor.commit();
    }

    /**
     * The committed value, or null.
     */
    public synchronized String read(String key) {
        return prefs().getString(key, null);
    }

    private SharedPreferences prefs() {
        // Uses the application context, so the store is the same whichever activity is in front.
        return SDKWrapper.getInstance().getContext().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
