package com.alritra.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.util.cache.TDKCache;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;
import com.alritra.stub.SdkServerStub;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * The SDK core against its server stand-in: SMS code login, token login, SNS login, orders.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private SdkServerStub server;
    private final List<String> logins = new ArrayList<>();
    private final SDKCallBack.Login listener = (code, msg) -> logins.add(code + "|" + msg);

    @Before
    public void setUp() {
        server = SdkServerStub.start();
        System.setProperty("alritra.sdk.server", server.url());
        SDKCallBacks.getIns().addLoginListener(listener);
    }

    @After
    public void tearDown() {
        System.clearProperty("alritra.sdk.server");
        server.stop();
    }

    /** Runs the main looper until cond holds (background requests answer on the main thread). */
    private static void until(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    private static JSONObject first(Observable<JSONObject> request) throws InterruptedException {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        request.subscribe(answer::set, Throwable::printStackTrace);
        until(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void smsCodeLoginThenTokenLogin() throws Exception {
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        click.typeVerifyCode = "register";
        click.account = "13800138000";
        JSONObject sent = first(LoginNetMsgCenter.getInstance().requestVerifyCode(null, click));
        VerifyCodeModel model = new Gson().fromJson(sent.toString(), VerifyCodeModel.class);
        assertEquals(0, model.getResult().getCode());
        assertEquals("13800138000", model.getResult().getMobile());

        click.smsCode = "000000".equals(server.lastSmsCode(click.account)) ? "111111" : "000000";
        TokenResult wrong = new TokenResult().parse(
                first(LoginNetMsgCenter.getInstance().checkSmsVerifyCode(null, click)).toString());
        assertTrue(wrong.getCode() != 0);

        click.smsCode = server.lastSmsCode(click.account);
        TokenResult ok = new TokenResult().parse(
                first(LoginNetMsgCenter.getInstance().checkSmsVerifyCode(null, click)).toString());
        assertEquals(0, ok.getCode());
        assertNotNull(ok.token);

        LoginManager.getInstance().loginByToken(null, ok.token);
        until(() -> logins.size() == 1);
        assertTrue(logins.get(0), logins.get(0).startsWith("0|"));
        JSONObject user = new JSONObject(logins.get(0).substring(2));
        assertEquals(SDKWrapper.getInstance().getUid(), user.getString("uid"));
        assertFalse(user.getString("uid").isEmpty());

        LoginManager.getInstance().loginByToken(null, ok.token + "x");
        until(() -> logins.size() == 2);
        assertTrue(logins.get(1), logins.get(1).startsWith("1|"));
        assertTrue(new TokenResult().parse("not json").getCode() != 0);
    }

    @Test
    public void snsLoginTellsTheChannelThenTheListener() throws Exception {
        List<String> sns = new ArrayList<>();
        SDKCallBack.Sns channel = (code, msg) -> {
            sns.add(code + "|" + logins.size());
            return code == 0 ? 18 : 17;
        };
        SDKSnsLogin.getIns().snsLogin("yidunlogin.cn.app:tok1", "acc1", new Bundle(), channel, null);
        until(() -> logins.size() == 1);
        assertEquals("0|0", sns.get(0));
        JSONObject user = new JSONObject(logins.get(0).substring(2));
        assertEquals("yidunlogin.cn.app", user.getString("login_type"));
        assertEquals(18, user.getInt("sns_status"));

        SDKSnsLogin.getIns().snsLogin("yidunlogin.cn.app:tok1", "", new Bundle(), channel, null);
        until(() -> logins.size() == 2);
        assertEquals("1|1", sns.get(1));
        assertTrue(logins.get(1).startsWith("1|"));
    }

    /** Keeps what the order request hands to onOrderBack. */
    private static class Recorder extends SDKPayImpl {
        final HashMap<String, String> extra = new HashMap<>();
        final List<OrderInfoResult4WX> answers = new ArrayList<>();

        @Override
        public void pay(PayEventData.PayData event) {
        }

        @Override
        protected void onOrderBack(PayEventData.PayData event) {
            answers.add(new OrderInfoResult4WX().parse((String) event.obj));
        }

        @Override
        protected HashMap<String, String> getExtraParamsMap() {
            HashMap<String, String> map = super.getExtraParamsMap();
            map.putAll(extra);
            return map;
        }
    }

    private static PayEventData.PayData payData(String type, int price) {
        PayEventData.PayData data = new PayEventData.PayData();
        data.payType = new PayEventData.PayType(type);
        data.payReq = new PayEventData.PayReq();
        data.payReq.pay = new PayEventData.Pay();
        data.payReq.pay.productId = "gem_60";
        data.payReq.pay.productName = "60 gems";
        data.payReq.pay.price = price;
        return data;
    }

    @Test
    public void orderAnswerGoesToOnOrderBack() throws Exception {
        Recorder sdk = new Recorder();
        sdk.requestOrder(payData("alipay.app", 600));
        until(() -> sdk.answers.size() == 1);
        OrderInfoResult4WX alipay = sdk.answers.get(0);
        assertEquals(0, alipay.getCode());
        assertTrue(alipay.orderInfo, alipay.orderInfo.contains("total_amount%22%3A%226.00%22"));

        sdk.extra.put("wxappId", "wx123");
        sdk.requestOrder(payData("weixin", 600));
        until(() -> sdk.answers.size() == 2);
        JSONObject wx = new JSONObject(sdk.answers.get(1).orderInfo);
        assertEquals("wx123", wx.getString("appid"));
        assertEquals("wx" + sdk.answers.get(1).orderId, wx.getString("prepayid"));

        sdk.requestOrder(payData("weixin", 0));
        until(() -> sdk.answers.size() == 3);
        assertTrue(sdk.answers.get(2).getCode() != 0);
        assertNull(sdk.answers.get(2).orderInfo);

        // No server: the failure still reaches onOrderBack, as a non-zero code.
        server.stop();
        sdk.requestOrder(payData("weixin", 600));
        until(() -> sdk.answers.size() == 4);
        assertEquals(-1, sdk.answers.get(3).getCode());
        assertEquals(-1, new OrderInfoResult4WX().parse("<html>").getCode());
    }

    @Test
    public void resubscribingTheSameHandlerClassReplacesIt() {
        List<String> calls = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final int n = i;
            EventBus.subscribe("CORE_TEST", (EventHandler<String>) e -> calls.add(n + e));
        }
        EventBus.subscribe("CORE_TEST", (EventHandler<String>) e -> calls.add("other" + e));
        assertEquals(2, EventBus.publish("CORE_TEST", "!"));
        assertEquals(Arrays.asList("1!", "other!"), calls);
    }

    @Test
    public void tokenCacheDropsLeastRecentlyUsed() {
        TDKCache<String, String> cache = new TDKCache<>(2);
        cache.put("a", "1");
        cache.put("b", "2");
        cache.get("a");
        cache.put("c", "3");
        assertNull(cache.get("b"));
        assertEquals("1", cache.get("a"));
        assertEquals("3", cache.get("c"));
        cache.remove("a");
        assertNull(cache.get("a"));
    }
}
