/*
 * Gives nativeLibraryDir the path dataDir + "/lib" before GameApplication.onCreate runs, so
 * start-up sees a value.
 */
package com.rentanix.ej.alritra;

/**
 * The app in its host (robolectric.properties names it): a device always has a native library
 * folder, which Robolectric leaves unset.
 */
public class HostApplication extends GameApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getApplicationInfo().dataDir + "/lib";
        super.onCreate();
    }
}
