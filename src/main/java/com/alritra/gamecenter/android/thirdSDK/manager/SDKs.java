/*
 * Generic keyed registry behind the five adapter registries; a concurrent map lets adapters
 * register and callers look up from different threads.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A registry of adapters by key; registering a key again replaces its adapter.
 */
public class SDKs<T> {
    private final Map<String, T> sdks = new ConcurrentHashMap<>();

    /**
     * A null key or adapter is ignored silently, because ConcurrentHashMap rejects nulls.
     */
    public void regist(String key, T sdk) {
        if (key != null && sdk != null) {
            sdks.put(key, sdk);
        }
    }

    /**
     * The adapter under key, or null.
     */
    public T getSDK(String key) {
        return key == null ? null : sdks.get(key);
    }

    public Set<String> keys() {
        // Returns a sorted copy, so later registrations never change a set already handed out.
        return new TreeSet<>(sdks.keySet());
    }
}
