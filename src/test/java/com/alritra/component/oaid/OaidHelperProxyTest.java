/*
 * Checks OAID lookups from two sides. Starting MainActivity must look up the OAID and carry it in
 * the first request body the app sends to a local HttpServer. Oaid.load must pass the cause of a
 * failed lookup to its AppIdsUpdater. The server address reaches the app through
 * Http.SERVER_PROPERTY and is cleared in finally, so other tests never post to a stopped server.
 */
package com.alritra.component.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.provider.Settings;

import com.PelnoVia.activity.MainActivity;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.Http;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gameStartLooksUpTheOaidThatLaterRequestsCarry() throws Exception {
        // Gives the device a fixed ANDROID_ID. The failing test below sets it to null instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Copy-on-write, because the server's handler thread appends while the test thread polls
        // and reads.
        List<String> bodies = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            bodies.add(new String(Http.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            // Length 2 matches the two bytes of "{}" written next.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        System.setProperty(Http.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Waits up to about 5 s for the first request, idling the main looper so the startup
            // work posted there can run.
            for (int i = 0; i < 500 && bodies.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String[] oaid = new String[1];
            // Reads the OAID again instead of hard-coding it. The assertion below needs the
            // callback to have filled oaid[0] by the time InitSdk returns; otherwise it compares
            // against "oaid=null".
            MdidSdkHelper.InitSdk(app, false, ids -> oaid[0] = ids.getOAID());
            assertTrue(bodies.get(0), bodies.get(0).contains("oaid=" + oaid[0]));
            // The shared parameter builder must hold the same value that went out in the request.
            assertEquals(oaid[0], SDKParamsBuilder.newInstance().getParams().get("oaid"));
        } finally {
            System.clearProperty(Http.SERVER_PROPERTY);
            server.stop(0);
        }
    }

    @Test
    public void failedLookupsReportTheirCause() {
        List<String> causes = new ArrayList<>();
        AppIdsUpdater listener = (supported, oaid, vaid, aaid, msg) -> causes.add(supported + oaid + msg);
        // Only the package name differs from the app. The lookup for it must fail and report the
        // first cause in the expected list.
        Context noCertificate = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        Oaid.load(noCertificate, listener);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Oaid.load(app, listener);
        // Each entry is supported, oaid and msg joined together. Both start with false, and the
        // oaid part is empty in both, because a null would print as "null".
        assertEquals("[false初始化证书失败:, falseinitSDK:1008612]", causes.toString());
    }
}
