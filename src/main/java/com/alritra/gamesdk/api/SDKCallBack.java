/*
 * Callback types through which the SDK reports login results, extend-command results and channel
 * login results.
 */
package com.alritra.gamesdk.api;

/**
 * Callbacks the SDK hands its results to.
 */
public interface SDKCallBack {

    /**
     * Login result: code 0 with the user info as JSON text, 1 for a failed login, -1 or 5 for a
     * cancelled one.
     */
    interface Login {
        void callback(int code, String msg);
    }

    /**
     * Result of an extend command (code 0 = ok).
     */
    interface Extend {
        void callback(int code, String msg);
    }

    /**
     * Result of an SNS login, told to the channel before the login listener hears of it. The
     * returned value is the channel's own status code; the SDK records it with the result.
     */
    interface Sns {
        int callback(int code, String msg);
    }
}
