/*
 * Holds the app-wide GA analytics instance, created once by GASDKFactory when the class is first
 * loaded.
 */
package com.PelnoVia;

import com.barton.log.GASDKFactory;
import com.barton.log.logapi.IGASDK;

/**
 * Bridge between the game and the Java side. The GA instance is made when the class loads, so it
 * is ready before the first screen runs.
 */
public class Interface {
    public static IGASDK gaLogSdkInstance = GASDKFactory.getGASDK("20458");
}
