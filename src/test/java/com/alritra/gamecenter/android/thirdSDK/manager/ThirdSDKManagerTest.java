package com.alritra.gamecenter.android.thirdSDK.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alritra.gamecenter.android.thirdSDK.AliPayEasySDK;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamecenter.android.thirdSDK.YiDunLoginSDK;
import com.alritra.gamecenter.android.thirdSDK.YiDunZhiWenSDK;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * J12: the app's start registers the adapters; THIRD_LOGIN goes to the adapter of its sdkName.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdSDKManagerTest {

    private static TreeSet<String> set(String... keys) {
        return new TreeSet<>(Arrays.asList(keys));
    }

    @Test
    public void appStartRegistersEveryAdapterKey() {
        // The Application (GameApplication) has run: SDKWrapper.init + onApplicationCreate.
        assertEquals(set("alipay.app", "360.ali", "tuyou.ali", "alibig", "teyoutu.ali", "alicode",
                "ali.cn.app", "weixin"), PaySDKs.get().keys());
        assertEquals(set("weixin", "weixinPay", "yidunlogin"), LoginSDKs.get().keys());
        assertEquals(set("alipay.app", "weixinPay", "yidunzhiwen"), ExtendSDKs.get().keys());
        assertEquals(set("weixin", "weixinPay"), DestroySDKs.get().keys());
        assertEquals(set("yidunlogin"), LogoutSDKs.get().keys());
        assertTrue(PaySDKs.get().getSDK("alicode") instanceof AliPayEasySDK);
        assertSame(PaySDKs.get().getSDK("weixin"), LoginSDKs.get().getSDK("weixinPay"));
        assertTrue(LoginSDKs.get().getSDK("weixin") instanceof WeiXinPaySDK);
        assertTrue(LogoutSDKs.get().getSDK("yidunlogin") instanceof YiDunLoginSDK);
        assertTrue(ExtendSDKs.get().getSDK("yidunzhiwen") instanceof YiDunZhiWenSDK);

        assertTrue(ThirdSDKManager.getIns().validateLoginType("yidunlogin"));
        assertFalse(ThirdSDKManager.getIns().validateLoginType("tyGuest"));
        assertFalse(ThirdSDKManager.getIns().validateLoginType(null));

        // Config strings: a string resource by name, "" when there is none.
        assertEquals("yidunlogin", ThirdSDKManager.getString("sdk_account_login_type"));
        assertEquals("", ThirdSDKManager.getString("no_such_config_string"));
    }

    @Test
    public void thirdLoginGoesToTheAdapterOfItsName() {
        SDKLogin registered = LoginSDKs.get().getSDK("weixinPay");
        final List<LoginEventData.Login> reached = new ArrayList<>();
        LoginSDKs.get().regist("weixinPay", new WeiXinPaySDK() {
            @Override
            public void login(LoginEventData.Login event) {
                reached.add(event);
            }
        });
        final List<String> results = new ArrayList<>();
        try {
            LoginEventData.Login event = new LoginEventData.Login();
            event.sdkName = "weixinPay";
            event.login = (code, msg) -> results.add(code + ":" + msg);
            EventBus.publish("THIRD_LOGIN", event);
            assertEquals(1, reached.size());
            assertSame(event, reached.get(0));
            assertTrue(results.isEmpty());

            // A login type without an adapter fails at once through the event's listener.
            LoginEventData.Login guest = new LoginEventData.Login();
            guest.sdkName = "tyGuest";
            guest.login = event.login;
            EventBus.publish("THIRD_LOGIN", guest);
            assertEquals(1, reached.size());
            assertEquals(Arrays.asList("1:login type not registered: tyGuest"), results);
        } finally {
            LoginSDKs.get().regist("weixinPay", registered);
        }
    }
}
