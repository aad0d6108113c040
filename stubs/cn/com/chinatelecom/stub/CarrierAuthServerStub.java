// Stand-in for the carrier's auth server (the host behind Hosts.DEFAULT_HOST), reached through the
// "ctaccount.host" setting. A plain HTTP server on 127.0.0.1 that speaks the request format of
// cn.com.chinatelecom.account.api.util.RequestParams: it opens "p", checks the app id and the
// signature made with the app key it was started with, and answers for the phone number, sealed
// with the request's key.
package cn.com.chinatelecom.stub;

import com.alritra.stub.Stubs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CarrierAuthServerStub {
    /** Answer codes of this server: 0 is success. */
    public static final int OK = 0;
    public static final int UNKNOWN_APP = 30001;
    public static final int BAD_SIGNATURE = 30002;
    public static final int WRONG_ENDPOINT = 30003;
    public static final int BAD_PHONE = 30004;

    private static final long ANSWER_LIFETIME_S = 600;

    private final HttpServer server;
    private final String appId;
    private final String appKey;

    private CarrierAuthServerStub(String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        server = Stubs.loopback();
        server.createContext("/auth/primary", exchange -> handle(exchange, "primary"));
        server.createContext("/auth/secondary", exchange -> handle(exchange, "secondary"));
        server.start();
    }

    /** Starts a server that serves the one app with this id and key. */
    public static CarrierAuthServerStub start(String appId, String appKey) throws IOException {
        return new CarrierAuthServerStub(appId, appKey);
    }

    /** The value for the "ctaccount.host" setting: http://127.0.0.1:port */
    public String url() {
        return Stubs.url(server);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, String endpoint) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                Stubs.send(exchange, 405, "POST only");
                return;
            }
            String p = Stubs.body(exchange).trim();
            int dot = p.indexOf('.');
            byte[] key;
            JSONObject body;
            try {
                key = Base64.getDecoder().decode(p.substring(0, dot));
                body = new JSONObject(open(key, p.substring(dot + 1)));
            } catch (Exception e) {
                Stubs.send(exchange, 400, "cannot open p");
                return;
            }
            JSONObject answer = answer(body, endpoint);
            System.out.println("CarrierAuthServerStub: " + endpoint + " app " + body.optString("appId")
                + " -> " + answer.optInt("result"));
            Stubs.send(exchange, 200, seal(key, answer.toString()));
        } catch (Exception e) {
            Stubs.send(exchange, 500, String.valueOf(e));
        }
    }

    private JSONObject answer(JSONObject body, String endpoint) throws Exception {
        String phone = body.optString("phone");
        long timestamp = body.optLong("timestamp");
        String expected = hmacHex(appKey, body.optString("appId") + "&" + phone + "&" + timestamp + "&" + body.optString("type"));
        if (!endpoint.equals(body.optString("type"))) return refusal(WRONG_ENDPOINT, "type does not match the endpoint");
        if (!appId.equals(body.optString("appId"))) return refusal(UNKNOWN_APP, "unknown app id");
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), body.optString("sign").getBytes(StandardCharsets.UTF_8))) {
            return refusal(BAD_SIGNATURE, "signature does not match the app key");
        }
        if (!phone.matches("1\\d{10}")) return refusal(BAD_PHONE, "not a mobile number");
        JSONObject data = new JSONObject()
            .put("accessCode", hmacHex(appKey, "access&" + phone + "&" + timestamp).substring(0, 32))
            .put("number", phone.substring(0, 3) + "****" + phone.substring(7))
            .put("expiresIn", ANSWER_LIFETIME_S);
        return new JSONObject().put("result", OK).put("msg", "success").put("data", data);
    }

    private static JSONObject refusal(int code, String msg) throws Exception {
        return new JSONObject().put("result", code).put("msg", msg);
    }

    private static String hmacHex(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Stubs.hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String open(byte[] key, String sealed) throws Exception {
        byte[] in = Base64.getDecoder().decode(sealed);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static String seal(byte[] key, String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
