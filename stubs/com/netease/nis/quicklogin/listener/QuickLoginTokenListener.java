// Stand-in for the NetEase quick-login SDK (not served): result of QuickLogin.onePass, given when
// the user presses the login button of the auth page.
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String token, String accessToken);

    void onGetTokenError(String token, String msg);
}
