/*
 * Checks that application start-up, which Robolectric runs before the test body, leaves the
 * adapters registered. They must appear in ThirdSDKManager and in the Pay, Extend and Logout
 * registries under the names the game passes.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.gamecenter.android.thirdSDK.AliPayEasySDK;
import com.alritra.gamecenter.android.thirdSDK.WeiXinPaySDK;
import com.alritra.gamecenter.android.thirdSDK.YiDunZhiWenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (GameApplication) registers each adapter under the names the game uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdSDKManagerTest {

    @Test
    public void appStartRegistersTheAdapters() {
        assertTrue(ThirdSDKManager.getIns().validateLoginType("yidunlogin"));
        assertTrue(ThirdSDKManager.getIns().validateLoginType("weixinPay"));
        // An unregistered name must be rejected, which shows that validateLoginType does not
        // accept every name.
        assertFalse(ThirdSDKManager.getIns().validateLoginType("tyGuest"));
        assertTrue(PaySDKs.get().getSDK("alicode") instanceof AliPayEasySDK);
        assertTrue(PaySDKs.get().getSDK("weixin") instanceof WeiXinPaySDK);
        assertTrue(ExtendSDKs.get().getSDK("yidunzhiwen") instanceof YiDunZhiWenSDK);
        assertTrue(LogoutSDKs.get().getSDK("yidunlogin") != null);
    }
}
