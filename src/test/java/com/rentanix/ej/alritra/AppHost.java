/*
 * Runs a launch for a person to watch rather than asserting. Each screen's visible text views are
 * printed, followed by the GASDK events logged since the previous screen. The log is then cleared,
 * so each screen lists only its own events. Both local servers live for the whole run and are
 * stopped in finally, even if a screen throws. After a tap, the activity that was started is
 * rebuilt from its own intent by class name, so whichever screen the launcher chose is the one
 * printed.
 */
package com.rentanix.ej.alritra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PelnoVia.activity.MainActivity;
import com.alritra.stub.SdkServerStub;
import com.alritra.stub.WeChatApiStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host, Robolectric (see README): starts the stand-in servers on loopback,
 * points the settings at them, launches LauncherActivity, prints what the screen shows and the
 * events tracked, then taps the button named by -Dtap (accept, refuse or none; accept by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        SdkServerStub sdk = SdkServerStub.start();
        WeChatApiStub weChat = WeChatApiStub.start();
        // Set before the launcher starts, so every request of the run goes to the local servers.
        System.setProperty("alritra.sdk.server", sdk.url());
        System.setProperty("weixin.api.server", weChat.url());
        // A device has an ANDROID_ID; the host has none until it is given one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2a9c0e13b7d468");
        try {
            Activity screen = Robolectric.setupActivity(LauncherActivity.class);
            show(screen);
            // Any value other than "refuse" or "none" taps the accept button.
            String tap = System.getProperty("tap", "accept");
            if (!"none".equals(tap)) {
                System.out.println("> tap " + tap);
                screen.findViewById("refuse".equals(tap) ? R.id.refuseBtn : R.id.acceptBtn).performClick();
                // The next activity is built with the very intent the tap started, so it receives
                // whatever extras the launcher put there.
                Intent next = shadowOf(screen).getNextStartedActivity();
                show(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
                if (MainActivity.instance != null) {
                    System.out.println("MainActivity.instance: " + MainActivity.instance);
                }
            }
        } finally {
            sdk.stop();
            weChat.stop();
        }
    }

    private static void show(Activity activity) {
        // Idles the main looper first, so work posted during start shows up in the views and the
        // events.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GASDK")) {
            System.out.println("event: " + item.msg);
        }
        ShadowLog.clear();
    }

    private static void print(View view) {
        // TextView subclasses such as buttons print under their own class name. Invisible text
        // views are skipped, but groups are walked whatever their visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
