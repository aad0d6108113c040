/*
 * Reads the SMS code check answer into a token, code and info; parse fills the fields in place and
 * returns this, so new TokenResult().parse(text).getCode() works as one expression.
 */
package com.alritra.gamesdk.login.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the SMS code check: {"code":0,"info":...,"token":...}. The token may also sit in
 * "data". Text that is not such an object parses to code -1.
 */
public class TokenResult {
    public String token;
    private int code = -1;
    private String info = "";

    public TokenResult parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            code = json.optInt("code", -1);
            info = json.optString("info");
            // Null when the key is absent, so the check below can tell that the top-level token is
            // missing and fall back to data.
            token = json.optString("token", null);
            JSONObject data = json.optJSONObject("data");
            if (token == null && data != null) {
                token = data.optString("token", null);
            }
        } catch (JSONException | NullPointerException e) {
            // Malformed text and a NullPointerException both end here; info then carries the raw
            // text.
            code = -1;
            info = "bad answer: " + text;
            token = null;
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
