/*
 * Runs the "yidunlogin" one-key login flow on Robolectric. MainActivity starts with a line number
 * set on the shadow TelephonyManager, a THIRD_LOGIN event asks for the login, and the test clicks
 * through whichever YDQuickLoginActivity or CodeAuthLoginActivity gets started. Results reach
 * RESULTS through a login listener on SDKCallBacks, and EventBus publications are recorded in
 * PUBLISHED. Both lists are static because those subscriptions are added only on the first setUp
 * and outlive each test instance. The SDK's requests go to an SdkServerStub, or to a refusing
 * HttpServer, through the "alritra.sdk.server" property, and the YDRBStatus flags are reset before
 * every test.
 */
package com.alritra.gamecenter.android.third.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.PelnoVia.activity.MainActivity;
import com.alritra.gamecenter.android.activity.CodeAuthLoginActivity;
import com.alritra.gamecenter.android.third.OtherLogin;
import com.alritra.gamecenter.android.third.YDRBStatus;
import com.alritra.gamecenter.android.third.YiDunLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LogoutSDKs;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.stub.SdkServerStub;
import com.barton.log.GaEvents;
import com.netease.nis.quicklogin.ui.YDQuickLoginActivity;
import com.rentanix.ej.alritra.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class YiDunLoginTest {
    private static final String PHONE = "13812345678";
    /**
     * Copy-on-write lists, because results and events may be appended off the test thread while
     * await polls them.
     */
    private static final List<String> RESULTS = new CopyOnWriteArrayList<>();
    private static final List<String> PUBLISHED = new CopyOnWriteArrayList<>();
    /**
     * Guards the one-time registrations below. Without it, later tests would add more listeners,
     * and each result would be recorded once per test run so far.
     */
    private static boolean subscribed;
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServerStub server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = SdkServerStub.start();
        System.setProperty("alritra.sdk.server", server.url());
        if (!subscribed) {
            subscribed = true;
            // Entries read as code, a space, then msg, so "0 " is two characters. Tests take
            // substring(2) to reach the JSON of a successful login.
            SDKCallBacks.getIns().addLoginListener((code, msg) -> RESULTS.add(code + " " + msg));
            EventBus.subscribe("THIRD_LOGIN", (EventHandler<LoginEventData.Login>) e -> PUBLISHED.add(e.sdkName));
            EventBus.subscribe("REGISTER_SUCCESS_DATA", (EventHandler<JSONObject>) o -> PUBLISHED.add("registered"));
        }
        ShadowLog.clear();
        // Clears the one-key, login and prefetch states that YDRBStatus keeps between tests, so
        // each test starts as a fresh app would.
        YDRBStatus.getInstance().removeOneKey();
        YDRBStatus.getInstance().cleanLoginTag();
        YDRBStatus.getInstance().cleanPrefetchTag();
        // Granted so that the line number set on the shadow TelephonyManager can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("alritra.sdk.server");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // At most 500 rounds of 10 ms, about 5 s, each followed by a main-looper idle. The final
        // assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first view in the tree under root whose class is exactly type (a CheckBox is a Button too). */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root is checked before its children, and the first match
        // in child order wins. The result is null when nothing in the tree matches.
        if (root.getClass() == type) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button loginButton(android.app.Activity page) {
        // The page's first plain Button is taken to be its login button.
        return find(page.getWindow().getDecorView(), Button.class);
    }

    private static CheckBox checkBox(android.app.Activity page) {
        return find(page.getWindow().getDecorView(), CheckBox.class);
    }

    /** App started with this phone number on the device, then the game asks for the login. */
    private void startAndLogin(String number) {
        // A null number is used by the tests whose device has no line number.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        login();
        // Cleared after the login request, so that anything recorded during startup is dropped and
        // the tests can index RESULTS from 0 for the page's own outcome.
        RESULTS.clear();
        PUBLISHED.clear();
        ShadowLog.clear();
    }

    private void login() {
        LoginEventData.Login event = new LoginEventData.Login();
        event.sdkName = "yidunlogin";
        event.context = main;
        // As the app's publishers set it: YiDunLogin's own listener (it closes the page on success)
        // and the test's hear the result.
        event.login = SDKCallBacks.getIns().getLoginListener();
        EventBus.publish("THIRD_LOGIN", event);
        idle();
    }

    private <T extends android.app.Activity> ActivityController<T> next(Class<T> screen) {
        // Takes the next started activity from the shadow application and fails unless it is of
        // the given class. The page is then built from that same intent, so its extras reach it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void authPageBackCancelsThenAfterLogoutCheckedLoginSignsIn() throws Exception {
        startAndLogin(PHONE);
        ActivityController<YDQuickLoginActivity> first = next(YDQuickLoginActivity.class);
        assertNotNull(first.get().findViewById(R.id.weixin));
        // Clicking login while the privacy box is unchecked must not produce a success event.
        loginButton(first.get()).performClick();
        assertFalse(GaEvents.tracked("sdk_c_login_by_channel_succ"));
        first.get().onBackPressed();
        // Destroying the page after back is what ends the first attempt with the cancel result,
        // code 5.
        first.pause().stop().destroy();
        assertEquals("5 登录取消", RESULTS.get(0));

        idle();
        // Logging out first makes the second login show the auth page again rather than reuse the
        // first attempt.
        LogoutSDKs.get().getSDK("yidunlogin").logout();
        idle();
        login();
        YDQuickLoginActivity page = next(YDQuickLoginActivity.class).get();
        checkBox(page).performClick();
        // The page's check box writes its state into YDRBStatus.
        assertTrue(YDRBStatus.getInstance().isYDCheckBoxStatus());
        loginButton(page).performClick();
        await(() -> RESULTS.size() > 1);
        JSONObject user = new JSONObject(RESULTS.get(1).substring(2));
        assertEquals("yidunlogin.cn.app", user.getString("login_type"));
        // The page finishes because YiDunLogin's own listener, set in login(), closes it on
        // success.
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedLoginsCountAndTooManyOpenCodeScreen() throws Exception {
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", ex -> {
            // Every request is answered with code 1004 and info "refused". The login listener then
            // hears code 1 with that info.
            byte[] body = "{\"code\":1004,\"info\":\"refused\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        System.setProperty("alritra.sdk.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            startAndLogin(PHONE);
            YDQuickLoginActivity page = next(YDQuickLoginActivity.class).get();
            checkBox(page).performClick();
            loginButton(page).performClick();
            await(() -> RESULTS.contains("1 refused"));
            assertEquals(1, YiDunLogin.getInstance().getLoginFailCount());

            // Lowering the limit to 1 makes the next refusal reach it. The fail count goes back to
            // 0, the code screen opens and the auth page finishes. The value is restored to 3 in
            // finally because it lives on the shared singleton.
            YiDunLogin.getInstance().LOGIN_FAIL_COUNT_MAX = 1;
            loginButton(page).performClick();
            await(() -> RESULTS.size() > 1);
            assertEquals(0, YiDunLogin.getInstance().getLoginFailCount());
            next(CodeAuthLoginActivity.class);
            assertTrue(page.isFinishing());
        } finally {
            YiDunLogin.getInstance().LOGIN_FAIL_COUNT_MAX = 3;
            refusing.stop(0);
        }
    }

    @Test
    public void tokenErrorOpensCodeScreen() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(PHONE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The number is removed after startup but before the login. The token step then fails,
        // which must open the code screen and track the failure event.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
        login();
        next(CodeAuthLoginActivity.class);
        assertTrue(GaEvents.tracked("sdk_c_login_by_channel_fail"));
    }

    @Test
    public void noNumberOpensCodeScreenAndCodeLogsIn() throws Exception {
        startAndLogin(null);
        CodeAuthLoginActivity act = next(CodeAuthLoginActivity.class).get();
        EditText phone = act.findViewById(R.id.auth_code_phone_number);
        EditText code = act.findViewById(R.id.auth_code_phone_code);
        Button send = act.findViewById(R.id.auth_code_verify_code);
        Button confirm = act.findViewById(R.id.auth_code_confirm);
        phone.setText(PHONE);
        assertTrue(send.isEnabled());
        // Send is enabled only for a valid mobile number. Ten digits keep it disabled, and so do
        // eleven digits starting with "12".
        phone.setText("1381234567");
        assertFalse(send.isEnabled());
        phone.setText("12345678901");
        assertFalse(send.isEnabled());
        phone.setText(PHONE);
        // With the privacy box unchecked, send only shows the privacy hint toast.
        send.performClick();
        assertEquals(act.getString(R.string.privacy_hint_content), ShadowToast.getTextOfLatestToast());

        ((CheckBox) act.findViewById(R.id.rb_privacy_check)).setChecked(true);
        send.performClick();
        // A successful send starts a countdown that disables the button and shows the resend
        // prefix. After 61 s of looper time the button is enabled again.
        await(() -> !send.isEnabled());
        assertTrue(send.getText().toString().startsWith("重新发送("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        send.performClick();
        await(() -> !send.isEnabled());
        // A second countdown is running when onGetCode is called with all nulls. The test only
        // needs the flow to carry on, and the next 61 s let that countdown finish.
        OtherLogin.getInstance().onGetCode(null, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        String right = server.lastSmsCode(PHONE);
        code.setText("12345");
        // Five digits are too short, so confirm stays disabled.
        assertFalse(confirm.isEnabled());
        // Picks a six-digit code that surely differs from the right one: if the stub sent
        // "000000", "111111" is typed instead.
        code.setText(right.equals("000000") ? "111111" : "000000");
        confirm.performClick();
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(right);
        confirm.performClick();
        await(() -> !RESULTS.isEmpty());
        // A code login of a new number publishes only the registration event, not a THIRD_LOGIN.
        assertEquals("[registered]", PUBLISHED.toString());
        assertTrue(RESULTS.get(0), RESULTS.get(0).startsWith("0 {"));
        String token = new JSONObject(RESULTS.get(0).substring(2)).getString("token");
        // The login token must not appear in anything recorded by GaEvents.
        assertFalse(GaEvents.list().toString().contains(token));
    }

    @Test
    public void codeScreenOtherButtonsAndBack() throws Exception {
        startAndLogin(null);
        CodeAuthLoginActivity act = next(CodeAuthLoginActivity.class).get();
        // Before the privacy box is checked, the WeChat button publishes nothing.
        act.findViewById(R.id.weixin).performClick();
        assertTrue(PUBLISHED.isEmpty());
        ((CheckBox) act.findViewById(R.id.rb_privacy_check)).setChecked(true);
        act.findViewById(R.id.guest).performClick();
        assertTrue(PUBLISHED.isEmpty());
        // The guest button publishes nothing because no "tyGuest" SDK is in this package, as the
        // log line shows.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("本包不存在SDK:tyGuest")));
        act.findViewById(R.id.weixin).performClick();
        // Once the box is checked, the WeChat button publishes a THIRD_LOGIN for "weixinPay".
        assertEquals("[weixinPay]", PUBLISHED.toString());

        act.findViewById(R.id.auth_code_back).performClick();
        // The screen's back button ends the login with the cancel result and finishes the screen.
        assertTrue(RESULTS.toString(), RESULTS.contains("5 登录取消"));
        assertTrue(act.isFinishing());
    }
}
