// Stand-in for the Unity engine's UnityPlayer (the host that loads this game shell): only the
// activity field that the game's Java helpers read. The engine itself is not rebuilt.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's own UnityPlayer is a FrameLayout subclass with static methods such as UnitySendMessage;
 * this one is a plain class that holds only this field.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
