/*
 * Drives GpmAuthTask's auth requests against a local CarrierAuthServerStub, whose URL reaches the
 * task through the "ctaccount.host" system property, and collects each JSON result string the
 * listener receives. Each test starts a request and then pumps the Robolectric main looper with
 * awaitResult until exactly one new result arrives, checking its "result" code. traced then looks
 * for the same code in the "CtAuthTrace" log. The requestAuthBoth tests also play the connectivity
 * side: they take the single NetworkCallback registered on the shadow ConnectivityManager and fire
 * onAvailable or onUnavailable on it, or let looper time pass without an answer.
 */
package cn.com.chinatelecom.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import cn.com.chinatelecom.account.api.auth.GpmAuthTask;
import cn.com.chinatelecom.stub.CarrierAuthServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CarrierAuthTest {
    private static final String PHONE = "13800138000";

    private final Context context = RuntimeEnvironment.getApplication();
    private CarrierAuthServerStub server;
    private final List<String> results = new ArrayList<>();
    /**
     * Count of results already checked by awaitResult. Each call expects results.size() to be
     * exactly seen + 1 and then advances it, so a second delivery of one answer fails the next
     * check.
     */
    private int seen;
    /**
     * The thread check runs before the add. A result delivered on any other thread therefore
     * throws before it is recorded, and awaitResult then times out.
     */
    private final ResultListener listener = result -> {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        results.add(result);
    };

    @Before
    public void setUp() throws Exception {
        // The stub is started with the same app id and key that every GpmAuthTask in these tests
        // is built with.
        server = CarrierAuthServerStub.start("app-1", "key-1");
        // Set before any request is made, because the task reads its host from this property.
        System.setProperty("ctaccount.host", server.url());
    }

    @After
    public void tearDown() {
        // Cleared so that a later test never reaches a stub that has already been stopped.
        System.clearProperty("ctaccount.host");
        server.stop();
    }

    @Test
    public void requestAuthGivesTheServersAnswerOnceOnTheMainThread() throws Exception {
        new GpmAuthTask(context, "app-1", "key-1").requestAuth(PHONE, null, AuthType.PRIMARY, listener);
        awaitResult(0);
        assertTrue(traced(0));
        // With the stub stopped, the second request has nothing to connect to, and its result must
        // carry 80102, both in the listener and in the trace log.
        server.stop();
        new GpmAuthTask(context, "app-1", "key-1").requestAuth(PHONE, null, 2, listener);
        awaitResult(80102);
        assertTrue(traced(80102));
    }

    @Test
    public void requestThatOutlivesTheTimeoutGives80000Once() throws Exception {
        // Backlog of 1 on loopback: the connection is accepted by the OS, but nothing ever reads
        // or answers, so the request hangs until the task gives up on its own.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("ctaccount.host", "http://127.0.0.1:" + silent.getLocalPort());
            new GpmAuthTask(context, "app-1", "key-1").requestAuth(PHONE, new CtSetting(500, 400, 200), AuthType.PRIMARY, listener);
            // Advances the main looper's clock by 200 ms so that main-thread tasks delayed up to
            // that point run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            awaitResult(80000);
            // Waits well past the settings' largest value, then idles again. Any late answer from
            // the hung request gets the chance to post a second result, which the size check then
            // rejects.
            Thread.sleep(700);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, results.size());
            assertTrue(traced(80000));
        }
    }

    @Test
    public void requestAuthBothSendsOverTheGrantedCellularNetwork() throws Exception {
        new GpmAuthTask(context, "app-1", "key-1").requestAuthBoth(PHONE, null, AuthType.PRIMARY, listener);
        Network cellular = ShadowNetwork.newInstance(7);
        // onlyCallback also proves that requestAuthBoth registered exactly one network request.
        onlyCallback().onAvailable(cellular);
        awaitResult(0);
        // One socket bound to the granted network shows the request went over it. The empty
        // callback list shows the callback was unregistered once the result came.
        assertEquals(1, shadowOf(cellular).boundSocketCount());
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());
    }

    @Test
    public void requestAuthBothWithoutNetworkTimesOutOrFails() throws Exception {
        new GpmAuthTask(context, "app-1", "key-1").requestAuthBoth(PHONE, null, AuthType.PRIMARY, listener);
        assertNotNull(onlyCallback());
        // No onAvailable within 2500 ms of looper time must end in 80800.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        awaitResult(80800);
        assertTrue(traced(80800));

        new GpmAuthTask(context, "app-1", "key-1").requestAuthBoth(PHONE, null, AuthType.PRIMARY, listener);
        // An explicit onUnavailable must end in 80801, and the callback must again be
        // unregistered.
        onlyCallback().onUnavailable();
        awaitResult(80801);
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());

        // 100 ms or less left for the request: timeout result, no request.
        new GpmAuthTask(context, "app-1", "key-1").requestAuthBoth(PHONE, new CtSetting(0, 0, 2000), AuthType.PRIMARY, listener);
        ConnectivityManager.NetworkCallback callback = onlyCallback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Network cellular = ShadowNetwork.newInstance(8);
        callback.onAvailable(cellular);
        awaitResult(80000);
        assertEquals(0, shadowOf(cellular).boundSocketCount());
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private ConnectivityManager.NetworkCallback onlyCallback() {
        // Fails unless exactly one callback is registered, so a callback left over from an earlier
        // request shows up here.
        assertEquals(1, connectivity().getNetworkCallbacks().size());
        return connectivity().getNetworkCallbacks().iterator().next();
    }

    /** Runs the main looper until the next result comes, and checks it is the only new one. */
    private JSONObject awaitResult(int code) throws Exception {
        // Bounded by 10 s of wall-clock time. Each round idles the main looper and then sleeps 10
        // ms so that worker threads can post their results. The loop ends as soon as one result
        // more than seen exists.
        for (long end = System.currentTimeMillis() + 10000; results.size() == seen && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(seen + 1, results.size());
        JSONObject result = new JSONObject(results.get(seen++));
        // The whole JSON is passed as the assertion message, so a wrong code shows the full
        // answer.
        assertEquals(result.toString(), code, result.getInt("result"));
        return result;
    }

    private static boolean traced(int code) throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CtAuthTrace")) {
            // optInt with -1 keeps log lines that have no code from matching. A line whose msg is
            // not JSON throws and fails the test.
            if (new JSONObject(item.msg).optInt("code", -1) == code) return true;
        }
        return false;
    }
}
