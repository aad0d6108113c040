/*
 * Drives the fingerprint-ID extension through ExtendSDKs under Robolectric. Each command builds a
 * login event: its thirdExtendInfo names the action, and its extend callback records answers as
 * "code:msg" strings, so tests check the exact sequence of answers. Tracked events are counted
 * from GaEvents. setUp points Http at a local SdkServerStub through a system property, and
 * tearDown undoes it. The retry test swaps that property for its own HttpServer, which answers
 * with scripted codes.
 */
package com.alritra.gamecenter.android.third.zhiwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.PelnoVia.activity.MainActivity;
import com.alritra.gamecenter.android.third.YiDunZhiWen;
import com.alritra.gamecenter.android.thirdSDK.YiDunZhiWenSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.Http;
import com.alritra.stub.SdkServerStub;
import com.barton.log.GaEvents;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class YiDunZhiWenTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * Answers are kept in arrival order, and tests compare the whole list, so an extra or missing
     * callback fails them.
     */
    private final SDKCallBack.Extend game = (code, msg) -> answers.add(code + ":" + msg);
    private SdkServerStub server;

    @Before
    public void setUp() {
        server = SdkServerStub.start();
        // Set before any command or activity start, so every request the test causes goes to the
        // local server.
        System.setProperty(Http.SERVER_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        // The property is cleared first, so no later test inherits the address of a server that is
        // about to stop.
        System.clearProperty(Http.SERVER_PROPERTY);
        server.stop();
    }

    private void command(String action) {
        LoginEventData.Login login = new LoginEventData.Login();
        login.thirdExtendInfo = action;
        login.extend = game;
        ExtendSDKs.get().getSDK("yidunzhiwen").command(login);
    }

    private static long count(String event) {
        return GaEvents.list().stream().filter(e -> event.equals(e.optString("event"))).count();
    }

    /**
     * Runs queued main-looper tasks and sleeps 10 ms between checks, until the condition holds or
     * ms milliseconds pass. It returns silently on timeout, leaving the following assertions to
     * report the failure.
     */
    private static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void newUserGetsTheIdFromTheServerAndKeepsItForTheNextStart() throws Exception {
        // The ID is requested before MainActivity exists. The test then starts the activity and
        // waits up to 10 s for the first answer.
        command("GET_FINGERPOINT_ID");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !answers.isEmpty(), 10000);
        // Drops the two-character success prefix: an answer "0:abc" leaves the ID "abc".
        String id = answers.get(0).substring(2);
        assertTrue(id.length() > 0);
        // The same ID must also appear in the common parameters of both the log builder and Http.
        assertEquals(id, SDKParamsBuilder.newInstance().getParams().get("sdk_yidun_device_id"));
        assertEquals(id, Http.getHTTPCommonParams().get("sdk_yidun_device_id"));
        // Repeated requests answer at once with the same ID. An unknown action answers code 1, so
        // the list holds exactly these three entries in order.
        command("GET_FINGERPOINT_ID");
        command("OTHER");
        assertEquals(Arrays.asList("0:" + id, "0:" + id, "1:ExtendInfo is not exist"), answers);

        // A fresh adapter, taken through application and activity start, plays the next launch. It
        // must answer with the stored ID, and counts still at 1 show that neither the token nor
        // the device query ran again.
        YiDunZhiWenSDK nextStart = new YiDunZhiWenSDK();
        nextStart.onApplicationCreate(activity.getApplication());
        nextStart.onActivityCreate(activity);
        command("GET_FINGERPOINT_ID");
        assertEquals("0:" + id, answers.get(3));
        assertEquals(1, count("sdk_c_get_yidun_token_start"));
        assertEquals(1, count("sdk_c_get_yidun_device_start"));
    }

    @Test
    public void aFailedQueryIsRetriedButNotAfter101004() throws Exception {
        // Answers are polled in order: the first request gets 500 and the second 101004. Any
        // further request would get the code "null", because poll returns null on an empty queue.
        Queue<String> codes = new ConcurrentLinkedQueue<>(Arrays.asList("500", "101004"));
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] body = ("{\"code\":\"" + codes.poll() + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        System.setProperty(Http.SERVER_PROPERTY, "http://127.0.0.1:" + fake.getAddress().getPort());
        try {
            YiDunZhiWen zhiWen = new YiDunZhiWen();
            zhiWen.init(Robolectric.setupActivity(Activity.class));
            // The retry waits 60 s on a device; the test shortens it before any answer is handled.
            Field intervals = YiDunZhiWen.class.getDeclaredField("intervals");
            intervals.setAccessible(true);
            intervals.setInt(zhiWen, 0);
            // Waits for both failures, then idles 300 ms more. That way a third attempt scheduled
            // after 101004 would still show up in the counts below.
            idleUntil(() -> count("sdk_c_get_yidun_device_fail") == 2, 10000);
            idleUntil(() -> false, 300);
            assertEquals(2, count("sdk_c_get_yidun_device_start"));
            assertEquals(2, count("sdk_c_get_yidun_device_fail"));
            // An empty queue proves the server saw at least two requests, and the start count of 2
            // proves there were no more.
            assertTrue(codes.isEmpty());
        } finally {
            fake.stop(0);
        }
    }
}
