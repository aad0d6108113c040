/*
 * Thin wrapper over android.util.Base64 that encodes bytes as a single line of standard Base64.
 */
package com.alritra.gamesdk.util;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks).
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
