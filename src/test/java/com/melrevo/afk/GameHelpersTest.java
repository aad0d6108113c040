/*
 * Exercises small game-side helpers on a MainActivity built for each test. The tests cover
 * DataPreferences typed storage and change listeners, ClipboardTool, SplashView playback and
 * removal, and the one-time profile event built from a market provider's track ID. MarketProvider
 * is registered under the market authority only in the track test. It answers one row whose track
 * column comes from the static trackId, which the test sets before each helper call.
 */
package com.melrevo.afk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.PelnoVia.DataPreferences;
import com.PelnoVia.activity.MainActivity;
import com.barton.log.GaEvents;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {
    /** The app market's provider, a host app's part: it answers with one row for the asking package. */
    public static class MarketProvider extends ContentProvider {
        /**
         * Shared by every query; the test sets it before each call to choose the JSON the helper
         * reads.
         */
        static String trackId;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"pkg", "enter", "installed", "download", "track"});
            // The first selection argument becomes the package column, so the row matches whatever
            // package the helper asks for.
            c.addRow(new Object[] {args[0], "1", "2", "3", trackId});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Built again for every test method, because JUnit creates a new test instance per method.
     */
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void dataPreferencesStoresTypedValuesAndCallsListeners() throws Exception {
        DataPreferences dp = DataPreferences.Instance();
        dp.Clear();
        dp.SetIntVal("i", 3);
        dp.SetFloatVal("f", 0.5);
        // 9000000000 exceeds the int range and must come back as a long. The nested object is
        // stored as its JSON text.
        dp.AddVals(new JSONObject("{\"s\":\"x\",\"b\":true,\"l\":9000000000,\"o\":{\"k\":1}}"));
        assertEquals(3, dp.GetIntVal("i"));
        assertEquals(0.5f, dp.GetFloatVal("f"), 0f);
        assertEquals("x", dp.GetStringVal("s"));
        assertTrue(dp.GetBooleanVal("b"));
        assertEquals(9000000000L, dp.GetLongVal("l"));
        assertEquals("{\"k\":1}", dp.GetStringVal("o"));

        List<String> heard = new ArrayList<>();
        // The listener watches only key "s", so the later change to "other" does not reach it, and
        // the count is 1.
        dp.AddListen("s", heard::add);
        dp.RegListener();
        dp.SetStringVal("s", "y");
        dp.SetStringVal("other", "z");
        assertEquals(1, heard.size());
        // After unregistering, removing "s" no longer calls the listener, so the count stays at 1.
        dp.UnRegListener();
        dp.RemoveData("s");
        assertFalse(dp.HasKeyVal("s"));
        assertEquals(1, heard.size());
        dp.Clear();
        assertFalse(dp.HasKeyVal("i"));
    }

    @Test
    public void clipboardGetsPlainText() {
        ClipboardTool.copyText(main, "code-42");
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void splashViewPlaysAndRemovesOnCompletionWhenAsked() {
        FrameLayout root = new FrameLayout(main);
        int[] calls = new int[2];
        SplashView splash = new SplashView(main, root);
        // Adds two children to root, the video second. It points the video at a URI ending in the
        // resource number 7.
        splash.show(7, 1920, 1080, "#000000", false, false, () -> calls[0]++, () -> calls[1]++);
        assertEquals(2, root.getChildCount());
        VideoView video = (VideoView) root.getChildAt(1);
        ShadowVideoView sv = shadowOf(video);
        assertTrue(sv.getVideoURIString().endsWith("/7"));
        // Once prepared, the height follows the width in the 1920:1080 ratio: a width of 1000
        // gives round(1080 × 1000 / 1920) = 563.
        sv.getOnPreparedListener().onPrepared(null);
        assertEquals(Math.round(1080f * video.getLayoutParams().width / 1920f), video.getLayoutParams().height);

        // remove(false) leaves both views in place while the video plays. They go only after
        // completion fires and the main looper idles, and each callback then runs exactly once.
        splash.remove(false);
        assertEquals(2, root.getChildCount());
        sv.getOnCompletionListener().onCompletion(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, root.getChildCount());
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);

        SplashView forced = new SplashView(main, root);
        forced.show(7, 16, 9, null, false, false, null, null);
        // remove(true) takes the views away without waiting for completion.
        forced.remove(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, root.getChildCount());

        SplashView replay = new SplashView(main, root);
        // With the sixth argument true, the video is root's first child. resume must start it
        // again after the suspend, leaving the shadow in START.
        replay.show(7, 16, 9, null, false, true, null, null);
        VideoView replayed = (VideoView) root.getChildAt(0);
        replayed.suspend(); // the system stops the video while the activity is paused
        replay.pause();
        replay.resume();
        assertEquals(ShadowVideoView.START, shadowOf(replayed).getCurrentVideoState());
    }

    @Test
    public void trackIdIsSentOnceAsProfile() throws Exception {
        Robolectric.setupContentProvider(MarketProvider.class, "com.huawei.appmarket.commondata");
        // Logs are cleared so that the first event read belongs to this helper call.
        ShadowLog.clear();
        MarketProvider.trackId = "{\"channel\":\"c1\",\"callback\":\"cb\",\"taskid\":\"t\",\"subTaskId\":\"s\",\"RTAID\":\"r\"}";
        // A full track ID is sent once as a PROFILE_SET_ONCE event, with its fields renamed under
        // the hw_sub_ prefix.
        HWSubContractHelper.gaProfileTrackId();
        JSONObject e = GaEvents.list().get(0);
        assertEquals("20458", e.getString("project"));
        assertEquals("PROFILE_SET_ONCE", e.getString("type"));
        assertEquals("c1", e.getJSONObject("params").getString("hw_sub_channel_id"));
        assertEquals("r", e.getJSONObject("params").getString("hw_sub_rta_id"));

        ShadowLog.clear();
        // A track ID holding only channel produces no event at all.
        MarketProvider.trackId = "{\"channel\":\"c1\"}";
        HWSubContractHelper.gaProfileTrackId();
        assertTrue(GaEvents.list().isEmpty());
    }
}
