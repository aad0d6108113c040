/*
 * Builds the auth URLs and request bodies. Each URL joins the decoded default host with a fixed
 * path for its auth type. build assembles the body JSON, signs it, makes a fresh 16-byte key,
 * seals the body with AuthUtils.seal, and returns both the sealed text and the key. The caller
 * keeps k so that it can open the answer with AuthUtils.parseResponse.
 */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;
import android.util.Base64;

import cn.com.chinatelecom.account.api.codec.StringCodec;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 认证请求地址与参数。
 * <p>
 * The body is JSON {appId, phone, timestamp, type, device, extra, sign}, where sign is the hex
 * HMAC-SHA256 under the app key of "appId&amp;phone&amp;timestamp&amp;type". A fresh AES key k
 * seals it: "p" = k + "." + Base64(IV + ciphertext), and the server seals its answer with k.
 * The result is JSON {"p": ..., "k": ...}; only "p" is sent.
 */
public final class RequestParams {
    private static final String PRIMARY_PATH = "/auth/primary";

    private static final String SECONDARY_PATH = "/auth/secondary";

    private RequestParams() {
    }

    public static String getPrimaryUrl() {
        // The decoded host has to include the scheme, because the path is appended directly and
        // AuthHttpClient parses the result as a URL.
        return StringCodec.decode(Hosts.DEFAULT_HOST) + PRIMARY_PATH;
    }

    public static String getSecondaryUrl() {
        return StringCodec.decode(Hosts.DEFAULT_HOST) + SECONDARY_PATH;
    }

    public static String buildPrimaryParams(Context context, String appId, String appKey, String phone, long timestamp,
                                            String extra) throws Exception {
        // The two entry points differ only in the type string, which goes into both the body and
        // the signed text.
        return build(context, "primary", appId, appKey, phone, timestamp, extra);
    }

    public static String buildSecondaryParams(Context context, String appId, String appKey, String phone, long timestamp,
                                              String extra) throws Exception {
        return build(context, "secondary", appId, appKey, phone, timestamp, extra);
    }

    private static String build(Context context, String type, String appId, String appKey, String phone, long timestamp,
                                String extra) throws Exception {
        // A null extra leaves that key out, because JSONObject.put removes a key when given null.
        JSONObject body = new JSONObject()
            .put("appId", appId)
            .put("phone", phone)
            .put("timestamp", timestamp)
            .put("type", type)
            .put("device", IdUtils.getDeviceInfo(context))
            .put("extra", extra)
            .put("sign", sign(appKey, appId + "&" + phone + "&" + timestamp + "&" + type));
        // A new random AES key for each request; the server seals its answer with the same key.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        String k = Base64.encodeToString(key, Base64.NO_WRAP);
        // p joins the Base64 key and the sealed body with a dot; k repeats the key so the caller
        // can open the answer.
        return new JSONObject()
            .put("p", k + "." + AuthUtils.seal(key, body.toString()))
            .put("k", k)
            .toString();
    }

    private static String sign(String appKey, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // String.valueOf turns a null appKey into the text null instead of throwing.
        mac.init(new SecretKeySpec(String.valueOf(appKey).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so the 32-byte MAC gives 64 characters.
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
