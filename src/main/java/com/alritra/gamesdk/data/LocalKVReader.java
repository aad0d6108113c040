/*
 * Caches one Reader per store name under a lock, so all callers of a name share its pending
 * values; Readers are created on first use and never removed.
 */
package com.alritra.gamesdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the named stores; the same name gives the same Reader.
 */
public class LocalKVReader {
    private static final LocalKVReader ins = new LocalKVReader();
    private final Map<String, Reader> readers = new HashMap<>();

    private LocalKVReader() {
    }

    public static LocalKVReader getInstance() {
        return ins;
    }

    public synchronized Reader get(String name) {
        Reader reader = readers.get(name);
        if (reader == null) {
            reader = new Reader(name);
            readers.put(name, reader);
        }
        return reader;
    }
}
