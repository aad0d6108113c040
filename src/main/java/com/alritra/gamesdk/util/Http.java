/*
 * Sends the SDK's form-encoded POSTs over HttpURLConnection. A process-wide map of common params,
 * changed with addHTTPCommonParam and copied by getHTTPCommonParams, is merged into every request
 * body, and paths starting with "/" are resolved against the server address from a system property
 * or config. post blocks until the answer is read, so it has to run off the Android main thread.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's HTTP: form-encoded POSTs to the SDK server, each carrying the common params.
 */
public final class Http {
    /** System property that, when set, overrides the configured server address. */
    public static final String SERVER_PROPERTY = "alritra.sdk.server";
    /** Config string (string resource) with the server address. */
    public static final String SERVER_CONFIG = "sdk_server_url";

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;
    /**
     * Insertion-ordered, so common params appear in the body in the order they were first added;
     * guarded by its own monitor.
     */
    private static final Map<String, String> commonParams = new LinkedHashMap<>();

    private Http() {
    }

    /**
     * The SDK server's address without a trailing "/": system property alritra.sdk.server if
     * set, else the config string sdk_server_url.
     */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = ThirdSDKManager.getString(SERVER_CONFIG);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * A path starting with "/" is taken as relative to the SDK server; a full URL is kept.
     */
    public static String resolve(String urlOrPath) {
        if (urlOrPath != null && urlOrPath.startsWith("/")) {
            return getServerUrl() + urlOrPath;
        }
        return urlOrPath;
    }

    /**
     * Sent with every later request; a null value removes the param.
     */
    public static void addHTTPCommonParam(String key, String value) {
        synchronized (commonParams) {
            if (value == null) {
                commonParams.remove(key);
            } else {
                commonParams.put(key, value);
            }
        }
    }

    public static Map<String, String> getHTTPCommonParams() {
        synchronized (commonParams) {
            // Returns a copy, so callers such as post can add to it without touching the shared
            // map.
            return new LinkedHashMap<>(commonParams);
        }
    }

    /**
     * POSTs the common params plus params (params win) and returns the answer's body. A status
     * of 400 or more is an IOException.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        Map<String, String> all = getHTTPCommonParams();
        if (params != null) {
            // Request params go in after the common ones, so for a shared key the caller's value
            // is sent.
            all.putAll(params);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            // Null keys or values are left out of the body entirely rather than sent as empty.
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // Each key and value is URL-encoded as UTF-8, e.g. key "a" with value "x y&z" goes out
            // as a=x+y%26z, and pairs are joined by &.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body length is known in advance, so fixed-length streaming sends a
            // Content-Length instead of buffering the body.
            conn.setFixedLengthStreamingMode(out.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(out);
            } finally {
                os.close();
            }
            int status = conn.getResponseCode();
            // For error statuses the body comes from the error stream, which may be null, and the
            // text is then empty.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            if (status >= 400) {
                // The error body goes into the exception message, so callers that log it see the
                // server's reason.
                throw new IOException("HTTP " + status + " from " + url + ": " + text);
            }
            return text;
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            conn.disconnect();
        }
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            // Closing in finally means callers never close the stream themselves, even after a
            // read failure.
            in.close();
        }
    }
}
