/*
 * Keeps a process-wide map of analytics params shared by every event; newInstance seeds a fresh
 * ParamsBuilder with a snapshot of it, so params added later do not change builders already made.
 */
package com.alritra.gamesdk.log.gasdk;

import com.barton.log.builder.ParamsBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Analytics params of the SDK: every builder starts with the common params added so far.
 */
public final class SDKParamsBuilder {
    private static final Map<String, String> commonParams = new LinkedHashMap<>();

    private SDKParamsBuilder() {
    }

    public static ParamsBuilder newInstance() {
        Map<String, String> copy;
        synchronized (commonParams) {
            // The copy is taken under the lock, so a concurrent addGACommonParams cannot change
            // the map while ParamsBuilder reads it; LinkedHashMap keeps insertion order.
            copy = new LinkedHashMap<>(commonParams);
        }
        return ParamsBuilder.newInstance().append(copy);
    }

    /**
     * Later builders carry key; a null value is kept as "".
     */
    public static void addGACommonParams(String key, String value) {
        synchronized (commonParams) {
            commonParams.put(key, value == null ? "" : value);
        }
    }
}
