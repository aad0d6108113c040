/*
 * Fixed-size cache that drops the least recently used entry. A LinkedHashMap in access order
 * removes its eldest entry once a put makes the size exceed max. Every method is synchronized,
 * because even get reorders the map.
 */
package com.alritra.gamecenter.android.util.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most max entries; putting one more drops the least recently used (read or
 * written) entry.
 */
public class TDKCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public TDKCache(final int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max must be positive: " + max);
        }
        // accessOrder true makes get move an entry to the end. With max 2: put a, put b, get a,
        // put c drops b.
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > max;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }
}
