// Stand-in for WeChat's open platform server: the OAuth token endpoint (/sns/oauth2/access_token)
// and the user-info endpoint (/sns/userinfo), on 127.0.0.1. The app reaches it through the System
// property "weixin.api.server" (CWeiXin.API_SERVER_PROPERTY). Tokens are issued for the codes the
// WeChat app (played by a run or test) hands back; a code is good once, and only a token issued
// here, with its openid, reads a profile.
package com.alritra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatApiStub {
    private final HttpServer server;
    /** Codes already exchanged. */
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    /** Issued access token -> openid. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private WeChatApiStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/oauth2/access_token", this::accessToken);
        server.createContext("/sns/userinfo", this::userInfo);
    }

    public static WeChatApiStub start() throws IOException {
        WeChatApiStub stub = new WeChatApiStub();
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String appId = q.get("appid");
        String code = q.get("code");
        JSONObject out = new JSONObject();
        try {
            if (empty(appId)) {
                error(out, 41002, "appid missing");
            } else if (empty(q.get("secret"))) {
                error(out, 41004, "appsecret missing");
            } else if (!"authorization_code".equals(q.get("grant_type"))) {
                error(out, 40002, "invalid grant_type");
            } else if (empty(code)) {
                error(out, 41008, "missing code");
            } else if (!usedCodes.add(appId + "/" + code)) {
                error(out, 40163, "code been used");
            } else {
                String openId = "o" + hash(appId + "/" + code).substring(0, 27);
                String token = hash("token/" + appId + "/" + code + "/" + System.nanoTime());
                tokens.put(token, openId);
                out.put("access_token", token);
                out.put("expires_in", 7200);
                out.put("refresh_token", hash("refresh/" + token));
                out.put("openid", openId);
                out.put("scope", "snsapi_userinfo");
                out.put("unionid", "u" + hash(openId).substring(0, 27));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, out);
    }

    private void userInfo(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String token = q.get("access_token");
        String openId = q.get("openid");
        JSONObject out = new JSONObject();
        try {
            if (empty(token)) {
                error(out, 41001, "access_token missing");
            } else if (!tokens.containsKey(token)) {
                error(out, 40001, "invalid credential, access_token is invalid or not latest");
            } else if (!tokens.get(token).equals(openId)) {
                error(out, 40003, "invalid openid");
            } else {
                out.put("openid", openId);
                out.put("nickname", "wx_" + openId.substring(1, 7));
                out.put("sex", 0);
                out.put("province", "");
                out.put("city", "");
                out.put("country", "");
                out.put("headimgurl", "");
                out.put("privilege", new JSONArray());
                out.put("unionid", "u" + hash(openId).substring(0, 27));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, out);
    }

    private static void error(JSONObject out, int code, String msg) throws JSONException {
        out.put("errcode", code);
        out.put("errmsg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
