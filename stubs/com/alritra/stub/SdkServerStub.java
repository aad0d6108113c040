// Stand-in for the game's SDK server (accounts, SMS codes, orders, device ids), the host that
// com.alritra.gamesdk talks to at Http.getServerUrl(). A plain JDK HTTP server on 127.0.0.1 that
// works out every answer from the request and from what it issued before (the codes it "sent",
// the tokens it issued, the orders it made). Point the SDK at it with the system property
// alritra.sdk.server = url().
//
// Every request is a form-encoded POST; every answer a JSON object with "code" (0 = ok) and "info".
//   POST /sms/send       mobile, type   -> texts a 6-digit code: prints "SMS to <mobile>: <code>".
//        {"code":0,"info":..,"result":{"code":0,"mobile":<mobile>,"info":..}}; a mobile that is
//        not 11 digits starting with 1: code 1001 (in both places).
//   POST /sms/verify     mobile, code   -> the code last sent to mobile (once, within 5 minutes):
//        {"code":0,"info":..,"token":<token>,"data":{"token":..,"mobile":..}}; else code 1002.
//   POST /user/loginByToken  token     -> a token issued here: {"code":0,"info":..,"data":{"uid":..,
//        "token":..,"mobile":..}}; else code 1003. The uid of a mobile is the same every time.
//   POST /user/snsLogin  sns_token ("<channel>:<channel token>"), access_token, [ch_openid] -> issues
//        a token: {"code":0,"info":..,"data":{"uid":..,"token":..,"channel":..}}; else code 1004.
//        The uid is that of the WeChat openid (ch_openid), else that of the mobile that the
//        quick-login service confirms for access_token (one-key login, the same uid as by SMS code).
//   POST /pay/order      paytype, product_id, price (fen, > 0), product_name, cp_order_id, [wxappId]
//        -> {"code":0,"info":..,"orderId":..,"orderInfo":..}; else code 2001. With wxappId the
//        orderInfo is WeChat's pay request (JSON: appid, partnerid, prepayid, noncestr, timestamp,
//        package, sign); without, Alipay's order string ("app_id=..&biz_content=..&sign=..").
//   POST /api/dun-server/device/v1/queryInfo  dun_token (Base64 of the fingerprint token)
//        -> {"code":"0","data":{"deviceId":..}} (the id follows from the token); a missing or
//        undecodable token: {"code":"101004","info":..}.
package com.alritra.stub;

import com.netease.nis.quicklogin.QuickLogin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Every code, token and uid lives in maps that last only as long as this object, so a new instance
 * knows nothing a previous one issued. The WeChat and Alipay order strings it builds follow those
 * services' field layout, but they are signed and dated in their own way, as noted where they are
 * made.
 */
public class SdkServerStub {
    private static final long CODE_TTL_MS = 5 * 60 * 1000;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong orderSeq = new AtomicLong();
    /** mobile -> {code, sent at}. */
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** token -> {uid, mobile or channel}. */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    private SdkServerStub(HttpServer server) {
        this.server = server;
    }

    public static SdkServerStub start() {
        try {
            HttpServer http = Stubs.loopback();
            SdkServerStub stub = new SdkServerStub(http);
            http.createContext("/", stub.new Router());
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The address to give the SDK, e.g. http://127.0.0.1:40123 */
    public String url() {
        return Stubs.url(server);
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last texted to mobile and not used yet, or null (what the user reads on the phone). */
    public String lastSmsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    private class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JSONObject answer;
            int status = 200;
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    status = 405;
                    answer = fail(405, "POST only");
                } else {
                    Map<String, String> p = Stubs.pairs(Stubs.body(exchange));
                    String path = exchange.getRequestURI().getPath();
                    switch (path) {
                        case "/sms/send":
                            answer = sendCode(p);
                            break;
                        case "/sms/verify":
                            answer = verifyCode(p);
                            break;
                        case "/user/loginByToken":
                            answer = loginByToken(p);
                            break;
                        case "/user/snsLogin":
                            answer = snsLogin(p);
                            break;
                        case "/pay/order":
                            answer = order(p);
                            break;
                        case "/api/dun-server/device/v1/queryInfo":
                            answer = queryDevice(p);
                            break;
                        default:
                            status = 404;
                            answer = fail(404, "no such path: " + path);
                    }
                }
            } catch (JSONException | RuntimeException e) {
                status = 500;
                answer = new JSONObject();
                try {
                    answer = fail(500, String.valueOf(e));
                } catch (JSONException ignored) {
                    // a plain string value does not throw
                }
            }
            Stubs.send(exchange, status, answer);
        }
    }

    private JSONObject sendCode(Map<String, String> p) throws JSONException {
        String mobile = p.get("mobile");
        JSONObject result = new JSONObject();
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            result.put("code", 1001).put("mobile", mobile == null ? "" : mobile).put("info", "手机号格式错误");
            return fail(1001, "手机号格式错误").put("result", result);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS to " + mobile + ": " + code);
        result.put("code", 0).put("mobile", mobile).put("info", "验证码已发送");
        return ok("验证码已发送").put("result", result);
    }

    private JSONObject verifyCode(Map<String, String> p) throws JSONException {
        String mobile = p.get("mobile");
        String code = p.get("code");
        String[] sent = mobile == null ? null : smsCodes.get(mobile);
        if (sent == null || code == null || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_TTL_MS) {
            return fail(1002, "验证码错误或已过期");
        }
        smsCodes.remove(mobile);
        String token = issueToken(uidOf("mobile:" + mobile), mobile);
        return ok("ok").put("token", token).put("data", new JSONObject().put("token", token).put("mobile", mobile));
    }

    private JSONObject loginByToken(Map<String, String> p) throws JSONException {
        String token = p.get("token");
        String[] owner = token == null ? null : tokens.get(token);
        if (owner == null) {
            return fail(1003, "登录凭证无效");
        }
        return ok("ok").put("data", new JSONObject().put("uid", owner[0]).put("token", token).put("mobile", owner[1]));
    }

    private JSONObject snsLogin(Map<String, String> p) throws JSONException {
        String snsToken = p.get("sns_token");
        String accessToken = p.get("access_token");
        int colon = snsToken == null ? -1 : snsToken.indexOf(':');
        if (colon <= 0 || colon == snsToken.length() - 1 || accessToken == null || accessToken.isEmpty()) {
            return fail(1004, "渠道登录凭证无效");
        }
        String channel = snsToken.substring(0, colon);
        String openId = p.get("ch_openid");
        String mobile = QuickLogin.numberOf(accessToken);
        if ((openId == null || openId.isEmpty()) && mobile == null) {
            return fail(1004, "渠道登录凭证无效");
        }
        String uid = uidOf(mobile == null ? "openid:" + openId : "mobile:" + mobile);
        String token = issueToken(uid, channel);
        return ok("ok").put("data", new JSONObject().put("uid", uid).put("token", token).put("channel", channel));
    }

    private JSONObject order(Map<String, String> p) throws JSONException {
        String payType = p.get("paytype");
        String productId = p.get("product_id");
        int price;
        try {
            price = Integer.parseInt(p.get("price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (payType == null || payType.isEmpty() || productId == null || productId.isEmpty() || price <= 0) {
            return fail(2001, "订单参数错误");
        }
        String orderId = String.format("SO%d%04d", System.currentTimeMillis(), orderSeq.incrementAndGet() % 10000);
        String subject = p.containsKey("product_name") ? p.get("product_name") : productId;
        String wxAppId = p.get("wxappId");
        String orderInfo;
        if (wxAppId != null && !wxAppId.isEmpty()) {
            Map<String, String> req = new TreeMap<>();
            req.put("appid", wxAppId);
            // WeChat's partnerid is the merchant number that WeChat assigns; here it is ten hex
            // digits derived from the app id.
            req.put("partnerid", Stubs.sha256("partner:" + wxAppId).substring(0, 10));
            req.put("prepayid", "wx" + orderId);
            req.put("noncestr", randomHex(16));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            // WeChat signs a pay request with MD5 or HMAC-SHA256 over the sorted pairs plus the
            // merchant's API key; here the sign is an uppercase SHA-256 hex of the same pairs with
            // no key.
            req.put("sign", Stubs.sha256(join(req)).toUpperCase());
            orderInfo = new JSONObject(req).toString();
        } else {
            JSONObject biz = new JSONObject()
                    .put("out_trade_no", orderId)
                    .put("total_amount", String.format("%d.%02d", price / 100, price % 100))
                    .put("subject", subject)
                    .put("product_code", "QUICK_MSECURITY_PAY");
            Map<String, String> req = new TreeMap<>();
            req.put("app_id", p.containsKey("app_id") ? p.get("app_id") : "");
            req.put("method", "alipay.trade.app.pay");
            req.put("charset", "utf-8");
            req.put("sign_type", "RSA2");
            req.put("version", "1.0");
            // Alipay's timestamp parameter is "yyyy-MM-dd HH:mm:ss"; this one is Unix seconds.
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("biz_content", biz.toString());
            String unsigned = join(req);
            // With sign_type RSA2, Alipay's sign is a Base64 RSA signature over SHA-256 made with
            // the app's private key; here it is a plain SHA-256 hex of the unsigned string.
            req.put("sign", Stubs.sha256(unsigned));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(encode(e.getValue()));
            }
            orderInfo = sb.toString();
        }
        return ok("ok").put("orderId", orderId).put("orderInfo", orderInfo);
    }

    private JSONObject queryDevice(Map<String, String> p) throws JSONException {
        String dunToken = p.get("dun_token");
        byte[] token = null;
        if (dunToken != null && !dunToken.isEmpty()) {
            try {
                token = Base64.getDecoder().decode(dunToken);
            } catch (IllegalArgumentException e) {
                token = null;
            }
        }
        if (token == null || token.length == 0) {
            return new JSONObject().put("code", "101004").put("info", "dun_token missing or not Base64");
        }
        String deviceId = Stubs.sha256("device:" + new String(token, StandardCharsets.UTF_8)).substring(0, 32);
        return new JSONObject().put("code", "0").put("info", "ok").put("data", new JSONObject().put("deviceId", deviceId));
    }

    private String issueToken(String uid, String owner) {
        String token = "tk" + randomHex(16);
        tokens.put(token, new String[]{uid, owner});
        return token;
    }

    private static String uidOf(String account) {
        return String.valueOf(Long.parseLong(Stubs.sha256(account).substring(0, 12), 16));
    }

    private static JSONObject ok(String info) throws JSONException {
        return new JSONObject().put("code", 0).put("info", info);
    }

    private static JSONObject fail(int code, String info) throws JSONException {
        return new JSONObject().put("code", code).put("info", info);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Stubs.hex(b);
    }

    private static String join(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
