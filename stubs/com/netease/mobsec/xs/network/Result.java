// Stand-in for the NetEase device-fingerprint SDK's token answer (com.netease.mobsec.xs):
// a code (200 = token made) and the token.
package com.netease.mobsec.xs.network;

public class Result {
    private final int code;
    private final String token;

    public Result(int code, String token) {
        this.code = code;
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", token=" + token + "}";
    }
}
