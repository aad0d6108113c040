/*
 * WeChat channel built on the open SDK. The constructor reads WXAPPID, registers the app and
 * becomes the static instance returned by getInstance. login reuses a stored token when one is
 * present and unexpired; otherwise it sends an auth request and waits for onResp, which trades the
 * returned code for a token over HTTP, stores it in the KVReaderWeiXin store and passes it to
 * SDKSnsLogin. A payment stays pending until WeChat's pay answer arrives, while shares and
 * mini-program launches only toast when they fail. HTTP calls run on the IO scheduler and answer
 * on the main thread.
 */
package com.alritra.gamecenter.android.third;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.data.Reader;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat login, pay, share and user info on the WeChat open SDK. WeChat's answers come back
 * through the app's wxapi.WXEntryActivity and wxapi.WXPayEntryActivity, which hand them here.
 */
public class CWeiXin {
    private static final String TAG = "CWeiXin";
    /** System property with WeChat's API server; WeChat's own host when unset. */
    public static final String API_SERVER_PROPERTY = "weixin.api.server";
    private static final String API_SERVER = "https://api.weixin.qq.com";
    private static final int THUMB_SIZE = 150;
    /**
     * Upper bound for thumbData; thumb returns null when even the lowest JPEG quality is larger
     * than this.
     */
    private static final int THUMB_MAX_BYTES = 64 * 1024;

    /**
     * Set by the latest constructor call, and null until a CWeiXin has been built.
     */
    private static CWeiXin instance;
    /**
     * Shared by all instances; holds access_token, openid and expires_at, the last being epoch
     * milliseconds stored as text.
     */
    private static final Reader tokenStore = LocalKVReader.getInstance().get("KVReaderWeiXin");

    private final Application app;
    private final String appId;
    private final IWXAPI api;
    /** The login waiting for WeChat's auth answer, and the state sent with it. */
    private LoginEventData.Login pendingLogin;
    /**
     * Only one login can be pending: a second login before the answer replaces both values, so
     * only the latest request is matched.
     */
    private String pendingState;
    /** The payment waiting for WeChat's pay answer. */
    private PayEventData.PayData pendingPay;

    public CWeiXin(Application app) {
        this.app = app;
        this.appId = ThirdSDKManager.getString(app, "WXAPPID");
        // The true flag asks the SDK to check the app signature.
        this.api = WXAPIFactory.createWXAPI(app, appId, true);
        api.registerApp(appId);
        instance = this;
    }

    public static CWeiXin getInstance() {
        return instance;
    }

    /** WXEntryActivity and WXPayEntryActivity hand their intents here. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    public void login(LoginEventData.Login event) {
        // A login without its own listener reports to the SDK's global login listener.
        if (event.login == null) {
            event.login = SDKCallBacks.getIns().getLoginListener();
        }
        String token = tokenStore.read("access_token");
        String openId = tokenStore.read("openid");
        // A stored token skips WeChat entirely when both values are present and unexpired; a
        // missing expires_at counts as unexpired here.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId) && !tokenExpired()) {
            snsLogin(token, openId, event);
            return;
        }
        if (!isInstalled()) {
            loginResult(event, 1, "微信未安装");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A random 32-hex-character state; onAuthResp ignores answers that carry a different
        // state.
        req.state = UUID.randomUUID().toString().replace("-", "");
        pendingLogin = event;
        pendingState = req.state;
        // When sendReq returns false, the pending login is cleared and the caller gets code 1 at
        // once.
        if (!api.sendReq(req)) {
            pendingLogin = null;
            loginResult(event, 1, "微信登录请求失败");
        }
    }

    /** Forgets the held WeChat token; the next login asks WeChat again. */
    public void clearToken() {
        // All three keys are written as null and committed together.
        tokenStore.write("access_token", null).write("openid", null).write("expires_at", null).commit();
    }

    private boolean tokenExpired() {
        String expiresAt = tokenStore.read("expires_at");
        try {
            // No recorded expiry means not expired, and an unparsable value counts as expired.
            // Because the test is <=, an expires_at of 1000 with the clock at 1000 is already
            // expired.
            return expiresAt != null && Long.parseLong(expiresAt) <= System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void onAuthResp(SendAuth.Resp resp) {
        final LoginEventData.Login event = pendingLogin;
        // Answers are ignored when no login is pending or when their state differs from the one
        // sent; an answer with a null state is still accepted.
        if (event == null || (resp.state != null && !resp.state.equals(pendingState))) {
            return;
        }
        // Cleared before any outcome, so a repeated answer cannot complete the same login twice.
        pendingLogin = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // A cancel reports code 5; every other failure reports code 1.
            loginResult(event, 5, "登录取消");
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || TextUtils.isEmpty(resp.code)) {
            loginResult(event, 1, "微信授权失败:" + resp.errCode + (resp.errStr == null ? "" : " " + resp.errStr));
            return;
        }
        // The authorization code is traded for an access token at the access_token path of
        // apiServer(), with every parameter URL-encoded.
        final String url = apiServer() + "/sns/oauth2/access_token?appid=" + enc(appId)
                + "&secret=" + enc(ThirdSDKManager.getString(app, "WXAPPSECRET"))
                + "&code=" + enc(resp.code) + "&grant_type=authorization_code";
        get(url).subscribe(json -> {
            String token = json.optString("access_token");
            String openId = json.optString("openid");
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
                loginResult(event, 1, "微信授权失败:" + json.optInt("errcode") + " " + json.optString("errmsg"));
                return;
            }
            // expires_in is in seconds and defaults to 7200, so expires_in 7200 with the clock at
            // 1,000,000 ms stores 1,000,000 + 7,200,000 = 8,200,000.
            long expiresAt = System.currentTimeMillis() + json.optLong("expires_in", 7200) * 1000L;
            // The token is stored before snsLogin runs, so a later login reuses it even if this
            // one fails further on.
            tokenStore.write("access_token", token).write("openid", openId)
                    .write("expires_at", String.valueOf(expiresAt)).commit();
            snsLogin(token, openId, event);
        }, e -> loginResult(event, 1, "微信授权失败:" + e.getMessage()));
    }

    private void snsLogin(String token, String openId, LoginEventData.Login event) {
        Bundle bundle = new Bundle();
        bundle.putString("ch_token", token);
        bundle.putString("ch_openid", openId);
        bundle.putString("ch_app_id", appId);
        SDKSnsLogin.getIns().snsLogin(WeiXinPaySDK.sdkName + ":" + token, token, bundle, new SDKCallBack.Sns() {
            @Override
            public int callback(int code, String msg) {
                return code == 0 ? 18 : 17;
            }
        }, event);
    }

    private void loginResult(LoginEventData.Login event, int code, String msg) {
        SDKLog.i(TAG, "login result " + code + " " + msg);
        // Every outcome is logged, but the callback is skipped when event.login is null, which
        // after login's fallback means the global listener was null too.
        if (event.login != null) {
            event.login.callback(code, msg);
        }
    }

    public void AppPay(PayEventData.PayData event) {
        if (!isInstalled()) {
            PayResults.report(event, PayResults.FAILED, "微信未安装");
            return;
        }
        PayReq req = new PayReq();
        try {
            // orderInfo must be a JSON object with partnerid, prepayid, noncestr, timestamp and
            // sign; appid defaults to this app's id and package to Sign=WXPay. Bad JSON or a
            // missing required key fails the payment before WeChat is called.
            JSONObject order = new JSONObject(event.orderInfo);
            req.appId = order.optString("appid", appId);
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.packageValue = order.optString("package", "Sign=WXPay");
            req.sign = order.getString("sign");
        } catch (Exception e) {
            PayResults.report(event, PayResults.FAILED, "订单信息错误");
            return;
        }
        // Only one payment can be pending: a new AppPay before WeChat answers replaces it, and
        // onResp then reports to the newer event.
        pendingPay = event;
        if (!api.sendReq(req)) {
            pendingPay = null;
            PayResults.report(event, PayResults.FAILED, "微信支付请求失败");
        }
    }

    public ParamsBuilder getParamsBuilder(PayEventData.PayData event) {
        return PayResults.paramsOf(event);
    }

    /** WeChat's answer to a request, from WXEntryActivity or WXPayEntryActivity. */
    public void onResp(BaseResp resp) {
        SDKLog.i(TAG, "answer type " + resp.getType() + " code " + resp.errCode);
        // Auth answers are told apart by class and pay answers by type; everything else is taken
        // as a share or launch answer, and only errors other than a cancel are toasted.
        if (resp instanceof SendAuth.Resp) {
            onAuthResp((SendAuth.Resp) resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayEventData.PayData event = pendingPay;
            // Cleared whether or not a payment was waiting, so a stray second pay answer is
            // dropped.
            pendingPay = null;
            if (event != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    PayResults.report(event, PayResults.PAID, "支付成功");
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    PayResults.report(event, PayResults.CANCELLED, "支付取消");
                } else {
                    PayResults.report(event, PayResults.FAILED, "支付失败:" + resp.errCode + (resp.errStr == null ? "" : " " + resp.errStr));
                }
            }
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK && resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
            SDKToast.Toast("分享失败:" + resp.errCode);
        }
    }

    public void SendApp(String title, String des, int picRes, String url, int type, String picResPath) {
        if (!ready()) {
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        share("webpage", page, title, des, thumb(picRes, picResPath), type);
    }

    public void SendVideoToWeChat(String title, String des, int picRes, String url, int type, String picResPath) {
        if (!ready()) {
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        share("video", video, title, des, thumb(picRes, picResPath), type);
    }

    public void SendPicToWeChat(String path, int type) {
        if (!ready()) {
            return;
        }
        // The whole file is read into memory and sent as imageData, and the same file is decoded
        // again for the thumbnail.
        byte[] data = readFile(path);
        if (data == null) {
            SDKToast.Toast("分享图片不存在");
            return;
        }
        WXImageObject image = new WXImageObject();
        image.imageData = data;
        share("img", image, null, null, thumb(0, path), type);
    }

    public void ShareWXMiniProgram(String url, int miniProgramType, String appId, String miniPath, String title, String des, String picResPath) {
        if (!ready()) {
            return;
        }
        WXMiniProgramObject mini = new WXMiniProgramObject();
        mini.webpageUrl = url;
        mini.miniprogramType = miniProgramType;
        // The appId parameter shadows the field, so userName gets the value passed in, not
        // WXAPPID.
        mini.userName = appId;
        mini.path = miniPath;
        // WeChat shares mini programs to chats only.
        share("miniProgram", mini, title, des, thumb(0, picResPath), SendMessageToWX.Req.WXSceneSession);
    }

    public void LaunchMiniProgram(String appId, String miniPath, int miniProgramType) {
        if (!ready()) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId;
        req.path = miniPath;
        req.miniprogramType = miniProgramType;
        if (!api.sendReq(req)) {
            SDKToast.Toast("打开小程序失败");
        }
    }

    /** True when WeChat is installed; else the user is told so. */
    private boolean ready() {
        if (isInstalled()) {
            return true;
        }
        SDKToast.Toast("微信未安装");
        return false;
    }

    private void share(String kind, WXMediaMessage.IMediaObject object, String title, String des, byte[] thumb, int scene) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = des;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction is the kind followed by the current millisecond time.
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // A true from sendReq only means the request was handed over; the outcome arrives later
        // through onResp.
        if (!api.sendReq(req)) {
            SDKToast.Toast("分享失败");
        }
    }

    /** A small JPEG of the drawable picRes, else of the image file at path; null for neither. */
    private byte[] thumb(int picRes, String path) {
        Bitmap src = null;
        // picRes takes precedence, so a non-zero resource id is used even when a path is also
        // given.
        if (picRes != 0) {
            src = BitmapFactory.decodeResource(app.getResources(), picRes);
        } else if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            src = BitmapFactory.decodeFile(path);
        }
        if (src == null) {
            return null;
        }
        // Scaled to 150x150 regardless of the source's aspect ratio.
        Bitmap scaled = Bitmap.createScaledBitmap(src, THUMB_SIZE, THUMB_SIZE, true);
        byte[] out = null;
        // JPEG quality steps through 90, 70, 50, 30 and 10 until the bytes fit in 64 KiB; if even
        // quality 10 is too large, no thumbnail is sent.
        for (int quality = 90; quality >= 10; quality -= 20) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            out = bos.toByteArray();
            if (out.length <= THUMB_MAX_BYTES) {
                return out;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty path, a missing file or a read error, and read errors are logged.
     */
    private static byte[] readFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return Http.readAll(in);
        } catch (IOException e) {
            SDKLog.e("read " + path, e);
            return null;
        }
    }

    public void getSnsUserInfo(final GameUtilModel.USERINFO event) {
        String token = tokenStore.read("access_token");
        String openId = tokenStore.read("openid");
        // Uses the same token checks as login, but without a usable token it fails with code 1
        // instead of asking WeChat.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId) || tokenExpired()) {
            if (event.callback != null) {
                event.callback.callback(1, "微信未登录");
            }
            return;
        }
        get(apiServer() + "/sns/userinfo?access_token=" + enc(token) + "&openid=" + enc(openId))
                .subscribe(json -> {
                    if (event.callback == null) {
                        return;
                    }
                    // An answer is an error only when errcode is present and non-zero; otherwise
                    // the whole JSON text goes to the callback with code 0.
                    if (json.has("errcode") && json.optInt("errcode") != 0) {
                        event.callback.callback(1, json.optInt("errcode") + " " + json.optString("errmsg"));
                    } else {
                        event.callback.callback(0, json.toString());
                    }
                }, e -> {
                    if (event.callback != null) {
                        event.callback.callback(1, String.valueOf(e.getMessage()));
                    }
                });
    }

    public void command(String thirdExtendInfo, SDKCallBack.Extend extend) {
        // Extend commands are not supported, so any extend callback gets code 1.
        if (extend != null) {
            extend.callback(1, "ExtendInfo is not exist");
        }
    }

    private boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    private static String apiServer() {
        // Read on every call, and an empty value is treated the same as unset.
        String server = System.getProperty(API_SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? API_SERVER : server;
    }

    private static String enc(String s) {
        try {
            // A null value becomes an empty parameter; Java always supports UTF-8, so the
            // IllegalStateException is not expected.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GETs url off the main thread; the JSON answer comes back on the main thread. */
    private static Observable<JSONObject> get(final String url) {
        return Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Allows 10 s to connect and 15 s to read; an HTTP status of 400 or above
                    // makes getInputStream throw, and that reaches the subscriber's error handler.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    // The body must be a JSON object; anything else throws and also reaches the
                    // error handler.
                    return new JSONObject(new String(Http.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
                } finally {
                    // disconnect runs even when reading or parsing fails.
                    conn.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
