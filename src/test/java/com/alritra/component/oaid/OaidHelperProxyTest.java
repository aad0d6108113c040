package com.alritra.component.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<List<Object>> results = new ArrayList<>();
    private OaidHelperProxy1_1_0 helper;

    @Before
    public void setUp() {
        // A device always has a native library folder; the host leaves it unset.
        app.getApplicationInfo().nativeLibraryDir = app.getApplicationInfo().dataDir + "/lib";
        helper = new OaidHelperProxy1_1_0(
                (supported, oaid, vaid, aaid, msg) -> results.add(Arrays.asList(supported, oaid, vaid, aaid, msg)), app);
    }

    private List<Object> load(Context context, String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        results.clear();
        helper.loadOaid(context);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void loadOaidReportsTheDevicesIds() {
        assertTrue(helper.isRunThisVersionLib());
        List<Object> first = load(app, "a1b2c3d4");
        assertEquals(true, first.get(0));
        assertEquals(3, first.subList(1, 4).stream().distinct().filter(id -> !"".equals(id)).count());
        assertEquals(first, load(app, "a1b2c3d4"));
        assertNotEquals(first.get(1), load(app, "e5f6").get(1));
    }

    @Test
    public void failuresReportTheirCause() {
        assertEquals(Arrays.asList(false, "", "", "", "反射获取失败"), load(app, "a1b2c3d4"));
        assertTrue(helper.isRunThisVersionLib());
        Context noCertificate = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        assertEquals("初始化证书失败:", load(noCertificate, "a1b2c3d4").get(4));
        assertEquals(Arrays.asList(false, "", "", "", "initSDK:1008612"), load(app, null));
    }
}
