/*
 * Tests the WeChat and Alipay pay, login and share channels reached through PaySDKs, LoginSDKs,
 * ExtendSDKs and EventBus. SdkServerStub and WeChatApiStub answer the SDK and WeChat API hosts
 * through two system properties. WeChat itself is played inside Robolectric: installWeChat adds a
 * package the open SDK accepts, sentToWeChat reads the intents the SDK starts toward it, and
 * answer starts an entry activity with a response, as WeChat would. Every channel reports into got
 * as "code:msg".
 */
package com.alritra.gamecenter.android.third.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alritra.gamesdk.event.data.PayEventData.ProductType.CHARGE_DIRECT;
import static com.alritra.gamesdk.event.data.PayEventData.ProductType.DIAMOND_CONSUME;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.alritra.gamecenter.android.thirdSDK.AliPayEasySDK;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.stub.SdkServerStub;
import com.alritra.stub.WeChatApiStub;
import com.barton.log.GaEvents;
import com.rentanix.ej.alritra.wxapi.WXEntryActivity;
import com.rentanix.ej.alritra.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    /**
     * Static so that it survives the fresh test instance JUnit makes for each test.
     * ThirdSDKManager is therefore given an activity only on the first setUp.
     */
    private static boolean subscribed;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the order and login callbacks, so their "code:msg" entries land in one list in
     * arrival order.
     */
    private final List<String> got = new ArrayList<>();
    private SdkServerStub sdk;
    private WeChatApiStub wx;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        sdk = SdkServerStub.start();
        wx = WeChatApiStub.start();
        System.setProperty("alritra.sdk.server", sdk.url());
        System.setProperty("weixin.api.server", wx.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!subscribed) {
            ThirdSDKManager.getIns().onActivityCreate(activity);
            subscribed = true;
        }
        // Called in every test because each test builds a new activity.
        PaySDKs.get().getSDK("alipay.app").onActivityCreate(activity);
    }

    @After
    public void tearDown() {
        sdk.stop();
        wx.stop();
        System.clearProperty("alritra.sdk.server");
        System.clearProperty("weixin.api.server");
    }

    private void installWeChat() throws Exception {
        // Reads the open SDK's own expected signature by reflection, so the fake package's
        // signature equals the one the SDK checks for.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        Bundle meta = wechat.applicationInfo.metaData = new Bundle();
        // Metadata read from the installed package: the pay entry class name and an SDK version
        // equal to the one the app is built with.
        meta.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** The next request sent to WeChat, or null. */
    private Bundle sentToWeChat() {
        // Consumes started activities until one targets the "com.tencent.mm" package. Other
        // intents are dropped, and each call moves further along the queue.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                return i.getExtras();
            }
        }
        return null;
    }

    /** Plays WeChat answering to an entry activity. */
    private void answer(Class<? extends Activity> entry, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum is computed by the SDK's own class from the same content, SDK version and
        // package name that are put into the extras below.
        byte[] sum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, "weixin://resp", Build.SDK_INT, "com.tencent.mm");
        Intent intent = new Intent(app, entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "weixin://resp")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", sum);
        // create() alone is enough for the entry activity to receive the intent.
        Robolectric.buildActivity(entry, intent).create();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s, idling the main looper after each sleep.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private LoginEventData.Login login(String sdkName) {
        LoginEventData.Login event = new LoginEventData.Login();
        event.sdkName = sdkName;
        event.context = activity;
        event.login = (code, msg) -> got.add(code + ":" + msg);
        // extend forwards to the same callback, so results given through either path reach got.
        event.extend = event.login::callback;
        return event;
    }

    private void order(String payType, int price, PayEventData.ProductType type) {
        PayEventData.PayData event = new PayEventData.PayData();
        event.payType = new PayEventData.PayType(payType);
        event.payReq = new PayEventData.PayReq();
        event.payReq.productType = type;
        event.payReq.pay = new PayEventData.Pay();
        event.payReq.pay.productId = "gem60";
        event.payReq.pay.price = price;
        event.callback = (code, msg) -> got.add(code + ":" + msg);
        ((SDKPayImpl) PaySDKs.get().getSDK(payType)).requestOrder(event);
    }

    @Test
    public void withoutWeChatLoginPayAndShareFail() throws Exception {
        EventBus.publish(ThirdSDKManager.THIRD_LOGIN, login("weixin"));
        order("weixin", 600, CHARGE_DIRECT);
        await(() -> got.size() == 2);
        // With WeChat absent, both the login and the pay fail with code 1 and the not-installed
        // message.
        assertEquals("[1:微信未安装, 1:微信未安装]", got.toString());
        // A login event with no extend info makes the "weixinPay" command fail with "ExtendInfo is
        // not exist".
        ExtendSDKs.get().getSDK("weixinPay").command(login("weixinPay"));
        assertEquals("1:ExtendInfo is not exist", got.get(2));
        EventBus.publish("WEIXIN_SHARE_URL", new WeixinShareData.UrlData());
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        assertNull(sentToWeChat());
    }

    @Test
    public void loginExchangesCodeKeepsTokenUntilSwitchLogin() throws Exception {
        installWeChat();
        EventBus.publish(ThirdSDKManager.THIRD_LOGIN, login("weixin"));
        // The state of the request sent to WeChat is what a valid answer must echo back.
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code1";
        // An answer with a different state must be ignored. Only the second answer, with the
        // matching state, produces the single entry in got.
        resp.state = "stale";
        answer(WXEntryActivity.class, resp);
        resp.state = req.state;
        answer(WXEntryActivity.class, resp);
        await(() -> got.size() == 1);
        assertTrue(got.get(0).startsWith("0:{"));

        // The held token signs in again without asking WeChat; the user info reads with it.
        LoginSDKs.get().getSDK("weixinPay").login(login("weixinPay"));
        await(() -> got.size() == 2);
        GameUtilModel.USERINFO info = new GameUtilModel.USERINFO();
        info.callback = (code, msg) -> got.add(code + ":" + msg);
        EventBus.publish("NET_SET_USERINFO_WEIXIN", info);
        await(() -> got.size() >= 3);
        assertNull(sentToWeChat());
        assertTrue(got.toString(), got.get(1).startsWith("0:{") && got.get(2).contains("nickname"));

        // switchLogin drops the held token, so the next login must send a new request to WeChat.
        LoginSDKs.get().getSDK("weixin").switchLogin(login("weixin"));
        LoginSDKs.get().getSDK("weixin").login(login("weixin"));
        assertNotNull(sentToWeChat());
    }

    @Test
    public void deniedCancelledOrUnexchangedLoginFails() throws Exception {
        installWeChat();
        // Points the WeChat API host at the SDK stub. Even an answer with errCode 0 then can't
        // exchange its code and fails.
        System.setProperty("weixin.api.server", sdk.url());
        for (int errCode : new int[]{-4, -2, 0}) { // denied, cancelled, ok
            LoginSDKs.get().getSDK("weixin").login(login("weixin"));
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            resp.code = "c";
            resp.state = new SendAuth.Req(sentToWeChat()).state;
            answer(WXEntryActivity.class, resp);
        }
        await(() -> got.size() == 3);
        // -4 fails with code 1, -2 is the cancel with code 5, and 0 fails with code 1 because its
        // code could not be exchanged.
        assertTrue(got.toString(), got.toString().matches("\\[1:.*, 5:登录取消, 1:.*"));
    }

    @Test
    public void weChatOrderSendsPayReqAndBadOrderShowsDialog() throws Exception {
        installWeChat();
        order("weixin", 600, CHARGE_DIRECT);
        // The order request runs in the background, so the test waits until an activity has been
        // started.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        PayReq req = new PayReq();
        req.fromBundle(sentToWeChat());
        assertTrue(req.prepayId.startsWith("wx") && !req.sign.isEmpty() && req.appId.equals("YOUR_WXAPPID"));
        PayResp resp = new PayResp();
        // errCode stays at its default of 0, so the answer is a success, and the caller hears code
        // 0.
        resp.prepayId = req.prepayId;
        answer(WXPayEntryActivity.class, resp);
        assertEquals("0:支付成功", got.get(0));

        ShadowLog.clear();
        // A price of 0 gets an order answer that must show a dialog and track the pay-failure
        // event.
        order("weixin", 0, CHARGE_DIRECT);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(GaEvents.tracked("sdk_c_pay_fail"));
    }

    @Test
    public void weChatSharesSendTheirRequests() throws Exception {
        installWeChat();
        // Registers the fake provider under the authority the SDK queries when it launches a mini
        // program.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        WeixinShareData.UrlData url = new WeixinShareData.UrlData();
        url.url = "http://a.cn";
        WeixinShareData.MiniData mini = new WeixinShareData.MiniData();
        mini.url = url.url;
        mini.appId = "gh_1";
        File pic = File.createTempFile("pic", ".png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        mini.picResPath = pic.getPath();
        WeixinShareData.PicData picData = new WeixinShareData.PicData();
        picData.path = pic.getPath();
        String[] names = {"WEIXIN_SHARE_URL", "WEIXIN_SHARE_VIDEO", "WEIXIN_SHARE_PICTURE", "WEIXIN_SHARE_MINI"};
        Object[] data = {url, url, picData, mini};
        // Expected message types, paired by index with names and data.
        int[] types = {5, 4, 2, 36};
        for (int i = 0; i < names.length; i++) {
            EventBus.publish(names[i], data[i]);
            assertEquals(names[i], types[i], new SendMessageToWX.Req(sentToWeChat()).message.getType());
            while (sentToWeChat() != null) ; // duplicates
        }
        EventBus.publish("WEIXIN_LAUNCH_MINI", mini);
        // The selection arguments of the last mini program query, beginning with the app id and
        // the mini program's id.
        assertEquals("[YOUR_WXAPPID, gh_1, null, 0, ]", WeChatProvider.last);
    }

    /** Plays WeChat's provider: it takes mini program launches. */
    public static class WeChatProvider extends ContentProvider {
        static String last;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only queries whose path ends with "Miniprogram" replace last; any other query keeps
            // the previous value.
            last = uri.getPath().endsWith("Miniprogram") ? Arrays.toString(a) : last;
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void alipayPayTypesPayAndCallerHearsUnpaidUnlessPaid() throws Exception {
        // Every one of these pay types must be served by AliPayEasySDK.
        for (String type : new String[]{"alipay.app", "360.ali", "tuyou.ali", "alibig", "teyoutu.ali", "alicode", "ali.cn.app"}) {
            assertTrue(type, PaySDKs.get().getSDK(type) instanceof AliPayEasySDK);
        }
        // The "alicode" order is not paid, so the caller hears -1.
        order("alicode", 600, CHARGE_DIRECT);
        await(() -> got.size() == 1);
        ShadowLog.clear();
        // The next PayTask pay returns status "9000". The diamond order then reports 0 and tracks
        // the diamond-consume success event.
        PayTask.setNextResultStatus("9000");
        order("alipay.app", 600, DIAMOND_CONSUME);
        await(() -> got.size() == 2);
        assertTrue(got.toString(), got.get(0).startsWith("-1:") && got.get(1).startsWith("0:"));
        assertTrue(GaEvents.tracked("sdk_c_diamond_consume_succ"));
        ExtendSDKs.get().getSDK("alipay.app").command(login("alipay.app"));
        assertEquals("1:ExtendInfo is not exist", got.get(2));
    }

    @Test
    public void alipayBadOrderAnswerTracksFailureAndShowsServerInfo() throws Exception {
        // Each case holds an order answer body, the dialog message it must produce and the event
        // it must track. A body that is not JSON falls back to a fixed message.
        String[][] cases = {{"{\"code\":2001,\"info\":\"no price\"}", "no price", "sdk_c_pay_fail"},
                {"{\"code\":0,\"info\":\"no order\"}", "no order", "sdk_c_diamond_consume_fail"},
                {"<html>", "订单信息错误", "sdk_c_pay_fail"}};
        // Local subclass that only exposes the protected onOrderBack to the test.
        class Sdk extends AliPayEasySDK {
            void back(PayEventData.PayData event) {
                onOrderBack(event);
            }
        }
        for (String[] c : cases) {
            PayEventData.PayData event = new PayEventData.PayData();
            event.obj = c[0];
            event.payType = new PayEventData.PayType("alipay.app");
            event.payReq = new PayEventData.PayReq();
            event.payReq.pay = new PayEventData.Pay();
            // A case whose expected event mentions "diamond" uses DIAMOND_CONSUME. The others use
            // CHARGE_DIRECT.
            event.payReq.productType = c[2].contains("diamond") ? DIAMOND_CONSUME : CHARGE_DIRECT;
            ShadowLog.clear();
            new Sdk().back(event);
            assertTrue(GaEvents.tracked(c[2]));
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
