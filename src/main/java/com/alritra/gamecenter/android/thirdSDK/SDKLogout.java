/*
 * Adds a logout hook, with no arguments, to the adapter lifecycle.
 */
package com.alritra.gamecenter.android.thirdSDK;

public interface SDKLogout extends SDK {
    void logout();
}
