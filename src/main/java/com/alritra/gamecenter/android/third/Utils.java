/*
 * Converts between dp and px using the display density, and reads the screen size in pixels from
 * the default display.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception ex) {
            return (int) dpValue;
        }
        // Adding 0.5 before the int cast rounds to nearest: 50 dp at density 2.75 gives 137.5 +
        // 0.5 = 138. If reading the density throws, the dp value is returned unscaled.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The result stays a float with 0.5 added; getScreenDpWidth truncates it, e.g. 1080 px at
        // 2.75 gives 392.7 + 0.5, so 393.
        return (pxValue / scale) + 0.5f;
    }

    public static int getScreenPxWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenDpWidth(Context context) {
        return (int) px2dip(context, getScreenPxWidth(context));
    }

    public static int getScreenPxHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenDpHeight(Context context) {
        return (int) px2dip(context, getScreenPxHeight(context));
    }
}
