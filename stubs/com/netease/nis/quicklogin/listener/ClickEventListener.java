// Stand-in for the NetEase quick-login SDK (not served): clicks on the auth page. requestCode 2 is
// the privacy checkbox (value 1 checked, 0 not), 3 the back button, 4 the login button (value 1
// when the box is checked, else 0).
package com.netease.nis.quicklogin.listener;

public interface ClickEventListener {
    void onClick(int requestCode, int value);
}
