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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Issued tokens never lapse here, while WeChat's access_token expires after expires_in seconds.
 */
public class WeChatApiStub {
    private final HttpServer server;
    /** Codes already exchanged. */
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    /** Issued access token -> openid. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private WeChatApiStub() throws IOException {
        server = Stubs.loopback();
        server.createContext("/sns/oauth2/access_token", this::accessToken);
        server.createContext("/sns/userinfo", this::userInfo);
    }

    public static WeChatApiStub start() throws IOException {
        WeChatApiStub stub = new WeChatApiStub();
        stub.server.start();
        return stub;
    }

    public String url() {
        return Stubs.url(server);
    }

    public void stop() {
        server.stop(0);
    }

    private void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> q = Stubs.pairs(ex.getRequestURI().getRawQuery());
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
                // The openid is derived from appid and code, so every new code gives a new openid;
                // WeChat keeps one openid per user per app.
                String openId = "o" + Stubs.sha256(appId + "/" + code).substring(0, 27);
                String token = Stubs.sha256("token/" + appId + "/" + code + "/" + System.nanoTime());
                tokens.put(token, openId);
                out.put("access_token", token);
                out.put("expires_in", 7200);
                out.put("refresh_token", Stubs.sha256("refresh/" + token));
                out.put("openid", openId);
                out.put("scope", "snsapi_userinfo");
                out.put("unionid", "u" + Stubs.sha256(openId).substring(0, 27));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Stubs.send(ex, 200, out);
    }

    private void userInfo(HttpExchange ex) throws IOException {
        Map<String, String> q = Stubs.pairs(ex.getRequestURI().getRawQuery());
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
                // WeChat returns the user's own nickname, sex, region and avatar; this profile is
                // fixed apart from a nickname cut from the openid.
                out.put("nickname", "wx_" + openId.substring(1, 7));
                out.put("sex", 0);
                out.put("province", "");
                out.put("city", "");
                out.put("country", "");
                out.put("headimgurl", "");
                out.put("privilege", new JSONArray());
                out.put("unionid", "u" + Stubs.sha256(openId).substring(0, 27));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Stubs.send(ex, 200, out);
    }

    private static void error(JSONObject out, int code, String msg) throws JSONException {
        out.put("errcode", code);
        out.put("errmsg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
