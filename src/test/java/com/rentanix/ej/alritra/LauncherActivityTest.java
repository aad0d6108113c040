/*
 * Tests the privacy-consent launcher and its second confirmation screen. Accepting stores
 * isAgreePrivacy in the SDKAdapter preferences and opens MainActivity. Refusing leads to
 * SecondConfirmActivity, where a final refusal kills the process. lastConsentEvent reads the
 * newest GASDK event: "11" when the agreement shows, "12" on accept and "13" on the final refusal.
 * Recorded process kills are cleared before each test and before each refusal, so wasKilled
 * reflects only the last click.
 */
package com.rentanix.ej.alritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.PelnoVia.activity.MainActivity;
import com.barton.log.GaEvents;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Before
    public void setUp() {
        ShadowProcess.clearKilledProcesses();
    }

    private static String lastConsentEvent() throws Exception {
        List<JSONObject> events = GaEvents.list();
        JSONObject e = events.get(events.size() - 1);
        assertEquals("loading_update_success_event", e.getString("event"));
        return e.getJSONObject("params").getString("loading_update_success");
    }

    /**
     * Gives null when the activity started nothing.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsAgreementAndAcceptOpensGame() throws Exception {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        TextView content = launcher.findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("《隐私政策》"));
        assertEquals("11", lastConsentEvent());

        launcher.findViewById(R.id.acceptBtn).performClick();
        assertEquals("12", lastConsentEvent());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SDKAdapter",
                Context.MODE_PRIVATE).getBoolean("isAgreePrivacy", false));
        Intent game = next(launcher);
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The game is started with the launcher's own intent. It must then become both
        // MainActivity.instance and the engine's current activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        assertEquals(main, MainActivity.instance);
        assertEquals(main, UnityPlayer.currentActivity);
        // The adapters got their activity start: the fingerprint SDK began its init.
        assertTrue(GaEvents.tracked("sdk_c_channel_init_start"));

        // With consent now stored, a second launch goes straight to the game and must log no
        // consent event at all.
        ShadowLog.clear();
        LauncherActivity again = Robolectric.setupActivity(LauncherActivity.class);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(GaEvents.list().isEmpty());
    }

    @Test
    public void broughtToFrontJustFinishes() {
        // With this flag, the launcher must finish at once, starting nothing and logging nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertTrue(launcher.isFinishing());
        assertNull(next(launcher));
        assertTrue(GaEvents.list().isEmpty());
    }

    @Test
    public void refusalGoesToSecondConfirmWhereAcceptReturnsAndRefuseEnds() throws Exception {
        // Both close and refuse lead to the second confirmation. Neither writes the consent key at
        // all, not even as false.
        for (int button : new int[] {R.id.closeBtn, R.id.refuseBtn}) {
            LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
            launcher.findViewById(button).performClick();
            assertEquals(SecondConfirmActivity.class.getName(), next(launcher).getComponent().getClassName());
            assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SDKAdapter",
                    Context.MODE_PRIVATE).contains("isAgreePrivacy"));
        }

        ActivityController<SecondConfirmActivity> c = Robolectric.buildActivity(SecondConfirmActivity.class).setup();
        SecondConfirmActivity second = c.get();
        assertTrue(((TextView) second.findViewById(R.id.second_confirm_content)).getText().toString()
                .contains("拒绝后将无法进入游戏"));
        // Accepting on the second screen returns to the launcher and finishes the second screen.
        second.findViewById(R.id.second_confirm_acceptBtn).performClick();
        assertEquals(LauncherActivity.class.getName(), next(second).getComponent().getClassName());
        assertTrue(second.isFinishing());

        for (int button : new int[] {R.id.second_confirm_closeBtn, R.id.second_confirm_refuseBtn}) {
            // Cleared inside the loop, so the kill seen for the second button is not left over
            // from the first.
            ShadowProcess.clearKilledProcesses();
            SecondConfirmActivity s = Robolectric.setupActivity(SecondConfirmActivity.class);
            s.findViewById(button).performClick();
            assertEquals("13", lastConsentEvent());
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        }
    }
}
