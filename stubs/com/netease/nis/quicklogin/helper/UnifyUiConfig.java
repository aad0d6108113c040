// Stand-in for the NetEase quick-login SDK (not served): what the plain auth page shows (login
// button text, privacy text with its two protocol links, the app's custom views) and whom it tells
// of clicks and of its lifecycle. The builder takes every setter YiDunLogin calls; the setters for
// looks the plain page does not have (navigation bar, logo, slogan, sizes, offsets, colours,
// drawables, checkbox state and gravity, dialog mode, landscape) store nothing. Of a custom view
// only the view is kept; its id, position type and click listener are not used.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks;
import com.netease.nis.quicklogin.listener.ClickEventListener;

import java.util.ArrayList;
import java.util.List;

public class UnifyUiConfig {
    public final String loginBtnText;
    public final String privacyTextStart, protocolText, protocolLink, protocol2Text, protocol2Link;
    public final List<View> customViews;
    public final ClickEventListener clickEventListener;
    public final ActivityLifecycleCallbacks activityLifecycleCallbacks;

    private UnifyUiConfig(Builder b) {
        loginBtnText = b.loginBtnText;
        privacyTextStart = b.privacyTextStart;
        protocolText = b.protocolText;
        protocolLink = b.protocolLink;
        protocol2Text = b.protocol2Text;
        protocol2Link = b.protocol2Link;
        customViews = new ArrayList<>(b.customViews);
        clickEventListener = b.clickEventListener;
        activityLifecycleCallbacks = b.activityLifecycleCallbacks;
    }

    public static class Builder {
        private String loginBtnText = "";
        private String privacyTextStart = "", protocolText = "", protocolLink = "";
        private String protocol2Text = "", protocol2Link = "";
        private final List<View> customViews = new ArrayList<>();
        private ClickEventListener clickEventListener;
        private ActivityLifecycleCallbacks activityLifecycleCallbacks;

        public Builder setLoginBtnText(String v) { loginBtnText = v; return this; }
        public Builder setPrivacyTextStart(String v) { privacyTextStart = v; return this; }
        public Builder setProtocolText(String v) { protocolText = v; return this; }
        public Builder setProtocolLink(String v) { protocolLink = v; return this; }
        public Builder setProtocol2Text(String v) { protocol2Text = v; return this; }
        public Builder setProtocol2Link(String v) { protocol2Link = v; return this; }
        public Builder setClickEventListener(ClickEventListener v) { clickEventListener = v; return this; }
        public Builder setActivityLifecycleCallbacks(ActivityLifecycleCallbacks v) { activityLifecycleCallbacks = v; return this; }

        /**
         * The NetEase SDK places a custom view by its position type and calls the given listener
         * when the view is clicked; this stub keeps only the view, which YDQuickLoginActivity adds
         * after the privacy row, and the listener passed here is never called.
         */
        public Builder addCustomView(View view, String viewId, int positionType, View.OnClickListener listener) {
            customViews.add(view);
            return this;
        }

        /**
         * In the NetEase SDK these setters shape the auth page (navigation bar, logo, masked
         * number, slogan, login button, privacy row, dialog or landscape layout); here each
         * returns the builder without keeping its argument, so none of them changes the page
         * YDQuickLoginActivity builds.
         */
        public Builder setNavigationTitle(String v) { return this; }
        public Builder setNavTitleSize(int v) { return this; }
        public Builder setNavigationHeight(int v) { return this; }
        public Builder setNavigationTitleColor(int v) { return this; }
        public Builder setNavigationBackgroundColor(int v) { return this; }
        public Builder setHideNavigationBackIcon(boolean v) { return this; }
        public Builder setHideNavigation(boolean v) { return this; }
        public Builder setNavigationIconGravity(int v) { return this; }
        public Builder setHideLogo(boolean v) { return this; }
        public Builder setMaskNumberColor(int v) { return this; }
        public Builder setMaskNumberXOffset(int v) { return this; }
        public Builder setMaskNumberTopYOffset(int v) { return this; }
        public Builder setMaskNumberSize(int v) { return this; }
        public Builder setSloganSize(int v) { return this; }
        public Builder setSloganColor(int v) { return this; }
        public Builder setSloganTopYOffset(int v) { return this; }
        public Builder setSloganXOffset(int v) { return this; }
        public Builder setLoginBtnTextColor(int v) { return this; }
        public Builder setLoginBtnWidth(int v) { return this; }
        public Builder setLoginBtnHeight(int v) { return this; }
        public Builder setLoginBtnTextSize(int v) { return this; }
        public Builder setLoginBtnXOffset(int v) { return this; }
        public Builder setLoginBtnTopYOffset(int v) { return this; }
        public Builder setLoginBtnBackgroundDrawable(Drawable v) { return this; }
        public Builder setHidePrivacyCheckBox(boolean v) { return this; }
        public Builder setCheckBoxGravity(int v) { return this; }
        public Builder setPrivacyMarginLeft(int v) { return this; }
        public Builder setPrivacyMarginRight(int v) { return this; }
        public Builder setPrivacyTextColor(int v) { return this; }
        public Builder setPrivacyProtocolColor(int v) { return this; }
        public Builder setPrivacyState(boolean v) { return this; }
        public Builder setPrivacySize(int v) { return this; }
        public Builder setPrivacyTextGravityCenter(boolean v) { return this; }
        public Builder setCheckedImageDrawable(Drawable v) { return this; }
        public Builder setUnCheckedImageDrawable(Drawable v) { return this; }
        public Builder setLandscape(boolean v) { return this; }
        public Builder setBackgroundImageDrawable(Drawable v) { return this; }
        public Builder setDialogMode(boolean dialogMode, int width, int height, int x, int y, boolean bottom) { return this; }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
