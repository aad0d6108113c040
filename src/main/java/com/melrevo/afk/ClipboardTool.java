/*
 * Puts the given text on the system clipboard as a plain-text clip labelled "text", replacing the
 * current primary clip.
 */
package com.melrevo.afk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardTool {
    public static void copyText(Context context, String text){
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText( "text" , text);
        clipboard.setPrimaryClip(clip);
    }
}
