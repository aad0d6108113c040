// Stand-in for the NetEase quick-login SDK (not served): how the auth page looks and whom it tells
// of clicks and of its lifecycle. Sizes and offsets are in dp, text sizes in sp.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks;
import com.netease.nis.quicklogin.listener.ClickEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnifyUiConfig {
    /** A view the app adds to the page: positionType 0 = page body, 1 = navigation bar. */
    public static class CustomView {
        public final View view;
        public final String viewId;
        public final int positionType;
        public final View.OnClickListener listener;

        CustomView(View view, String viewId, int positionType, View.OnClickListener listener) {
            this.view = view;
            this.viewId = viewId;
            this.positionType = positionType;
            this.listener = listener;
        }
    }

    public final String navigationTitle;
    public final int navTitleSize, navigationHeight, navigationTitleColor, navigationBackgroundColor;
    public final boolean hideNavigationBackIcon, hideNavigation, hideLogo;
    public final int navigationIconGravity;
    public final int maskNumberColor, maskNumberXOffset, maskNumberTopYOffset, maskNumberSize;
    public final int sloganSize, sloganColor, sloganTopYOffset, sloganXOffset;
    public final String loginBtnText;
    public final int loginBtnTextColor, loginBtnWidth, loginBtnHeight, loginBtnTextSize;
    public final int loginBtnXOffset, loginBtnTopYOffset;
    public final Drawable loginBtnBackgroundDrawable;
    public final String privacyTextStart, protocolText, protocolLink, protocol2Text, protocol2Link;
    public final boolean hidePrivacyCheckBox, privacyState, privacyTextGravityCenter, landscape;
    public final int checkBoxGravity, privacyMarginLeft, privacyMarginRight;
    public final int privacyTextColor, privacyProtocolColor, privacySize;
    public final Drawable checkedImageDrawable, unCheckedImageDrawable, backgroundImageDrawable;
    public final List<CustomView> customViews;
    public final boolean dialogMode, dialogBottom;
    public final int dialogWidth, dialogHeight, dialogX, dialogY;
    public final ClickEventListener clickEventListener;
    public final ActivityLifecycleCallbacks activityLifecycleCallbacks;

    private UnifyUiConfig(Builder b) {
        navigationTitle = b.navigationTitle;
        navTitleSize = b.navTitleSize;
        navigationHeight = b.navigationHeight;
        navigationTitleColor = b.navigationTitleColor;
        navigationBackgroundColor = b.navigationBackgroundColor;
        hideNavigationBackIcon = b.hideNavigationBackIcon;
        hideNavigation = b.hideNavigation;
        hideLogo = b.hideLogo;
        navigationIconGravity = b.navigationIconGravity;
        maskNumberColor = b.maskNumberColor;
        maskNumberXOffset = b.maskNumberXOffset;
        maskNumberTopYOffset = b.maskNumberTopYOffset;
        maskNumberSize = b.maskNumberSize;
        sloganSize = b.sloganSize;
        sloganColor = b.sloganColor;
        sloganTopYOffset = b.sloganTopYOffset;
        sloganXOffset = b.sloganXOffset;
        loginBtnText = b.loginBtnText;
        loginBtnTextColor = b.loginBtnTextColor;
        loginBtnWidth = b.loginBtnWidth;
        loginBtnHeight = b.loginBtnHeight;
        loginBtnTextSize = b.loginBtnTextSize;
        loginBtnXOffset = b.loginBtnXOffset;
        loginBtnTopYOffset = b.loginBtnTopYOffset;
        loginBtnBackgroundDrawable = b.loginBtnBackgroundDrawable;
        privacyTextStart = b.privacyTextStart;
        protocolText = b.protocolText;
        protocolLink = b.protocolLink;
        protocol2Text = b.protocol2Text;
        protocol2Link = b.protocol2Link;
        hidePrivacyCheckBox = b.hidePrivacyCheckBox;
        privacyState = b.privacyState;
        privacyTextGravityCenter = b.privacyTextGravityCenter;
        landscape = b.landscape;
        checkBoxGravity = b.checkBoxGravity;
        privacyMarginLeft = b.privacyMarginLeft;
        privacyMarginRight = b.privacyMarginRight;
        privacyTextColor = b.privacyTextColor;
        privacyProtocolColor = b.privacyProtocolColor;
        privacySize = b.privacySize;
        checkedImageDrawable = b.checkedImageDrawable;
        unCheckedImageDrawable = b.unCheckedImageDrawable;
        backgroundImageDrawable = b.backgroundImageDrawable;
        customViews = Collections.unmodifiableList(new ArrayList<>(b.customViews));
        dialogMode = b.dialogMode;
        dialogBottom = b.dialogBottom;
        dialogWidth = b.dialogWidth;
        dialogHeight = b.dialogHeight;
        dialogX = b.dialogX;
        dialogY = b.dialogY;
        clickEventListener = b.clickEventListener;
        activityLifecycleCallbacks = b.activityLifecycleCallbacks;
    }

    public static class Builder {
        private String navigationTitle = "";
        private int navTitleSize = 18, navigationHeight = 50;
        private int navigationTitleColor = 0xFF000000, navigationBackgroundColor = 0xFFFFFFFF;
        private boolean hideNavigationBackIcon, hideNavigation, hideLogo;
        private int navigationIconGravity = android.view.Gravity.START;
        private int maskNumberColor = 0xFF000000, maskNumberXOffset, maskNumberTopYOffset;
        private int maskNumberSize = 18;
        private int sloganSize = 10, sloganColor = 0xFF999999, sloganTopYOffset, sloganXOffset;
        private String loginBtnText = "";
        private int loginBtnTextColor = 0xFFFFFFFF, loginBtnWidth = 200, loginBtnHeight = 40;
        private int loginBtnTextSize = 16, loginBtnXOffset, loginBtnTopYOffset;
        private Drawable loginBtnBackgroundDrawable;
        private String privacyTextStart = "", protocolText = "", protocolLink = "";
        private String protocol2Text = "", protocol2Link = "";
        private boolean hidePrivacyCheckBox, privacyState, privacyTextGravityCenter, landscape;
        private int checkBoxGravity = android.view.Gravity.CENTER_VERTICAL;
        private int privacyMarginLeft, privacyMarginRight;
        private int privacyTextColor = 0xFF999999, privacyProtocolColor = 0xFF0000FF;
        private int privacySize = 10;
        private Drawable checkedImageDrawable, unCheckedImageDrawable, backgroundImageDrawable;
        private final List<CustomView> customViews = new ArrayList<>();
        private boolean dialogMode, dialogBottom;
        private int dialogWidth, dialogHeight, dialogX, dialogY;
        private ClickEventListener clickEventListener;
        private ActivityLifecycleCallbacks activityLifecycleCallbacks;

        public Builder setNavigationTitle(String v) { navigationTitle = v; return this; }
        public Builder setNavTitleSize(int v) { navTitleSize = v; return this; }
        public Builder setNavigationHeight(int v) { navigationHeight = v; return this; }
        public Builder setNavigationTitleColor(int v) { navigationTitleColor = v; return this; }
        public Builder setNavigationBackgroundColor(int v) { navigationBackgroundColor = v; return this; }
        public Builder setHideNavigationBackIcon(boolean v) { hideNavigationBackIcon = v; return this; }
        public Builder setHideNavigation(boolean v) { hideNavigation = v; return this; }
        public Builder setNavigationIconGravity(int v) { navigationIconGravity = v; return this; }
        public Builder setHideLogo(boolean v) { hideLogo = v; return this; }
        public Builder setMaskNumberColor(int v) { maskNumberColor = v; return this; }
        public Builder setMaskNumberXOffset(int v) { maskNumberXOffset = v; return this; }
        public Builder setMaskNumberTopYOffset(int v) { maskNumberTopYOffset = v; return this; }
        public Builder setMaskNumberSize(int v) { maskNumberSize = v; return this; }
        public Builder setSloganSize(int v) { sloganSize = v; return this; }
        public Builder setSloganColor(int v) { sloganColor = v; return this; }
        public Builder setSloganTopYOffset(int v) { sloganTopYOffset = v; return this; }
        public Builder setSloganXOffset(int v) { sloganXOffset = v; return this; }
        public Builder setLoginBtnText(String v) { loginBtnText = v; return this; }
        public Builder setLoginBtnTextColor(int v) { loginBtnTextColor = v; return this; }
        public Builder setLoginBtnWidth(int v) { loginBtnWidth = v; return this; }
        public Builder setLoginBtnHeight(int v) { loginBtnHeight = v; return this; }
        public Builder setLoginBtnTextSize(int v) { loginBtnTextSize = v; return this; }
        public Builder setLoginBtnXOffset(int v) { loginBtnXOffset = v; return this; }
        public Builder setLoginBtnTopYOffset(int v) { loginBtnTopYOffset = v; return this; }
        public Builder setLoginBtnBackgroundDrawable(Drawable v) { loginBtnBackgroundDrawable = v; return this; }
        public Builder setPrivacyTextStart(String v) { privacyTextStart = v; return this; }
        public Builder setProtocolText(String v) { protocolText = v; return this; }
        public Builder setProtocolLink(String v) { protocolLink = v; return this; }
        public Builder setProtocol2Text(String v) { protocol2Text = v; return this; }
        public Builder setProtocol2Link(String v) { protocol2Link = v; return this; }
        public Builder setHidePrivacyCheckBox(boolean v) { hidePrivacyCheckBox = v; return this; }
        public Builder setCheckBoxGravity(int v) { checkBoxGravity = v; return this; }
        public Builder setPrivacyMarginLeft(int v) { privacyMarginLeft = v; return this; }
        public Builder setPrivacyMarginRight(int v) { privacyMarginRight = v; return this; }
        public Builder setPrivacyTextColor(int v) { privacyTextColor = v; return this; }
        public Builder setPrivacyProtocolColor(int v) { privacyProtocolColor = v; return this; }
        public Builder setPrivacyState(boolean v) { privacyState = v; return this; }
        public Builder setPrivacySize(int v) { privacySize = v; return this; }
        public Builder setPrivacyTextGravityCenter(boolean v) { privacyTextGravityCenter = v; return this; }
        public Builder setCheckedImageDrawable(Drawable v) { checkedImageDrawable = v; return this; }
        public Builder setUnCheckedImageDrawable(Drawable v) { unCheckedImageDrawable = v; return this; }
        public Builder setLandscape(boolean v) { landscape = v; return this; }
        public Builder setBackgroundImageDrawable(Drawable v) { backgroundImageDrawable = v; return this; }
        public Builder setClickEventListener(ClickEventListener v) { clickEventListener = v; return this; }
        public Builder setActivityLifecycleCallbacks(ActivityLifecycleCallbacks v) { activityLifecycleCallbacks = v; return this; }

        public Builder addCustomView(View view, String viewId, int positionType, View.OnClickListener listener) {
            customViews.add(new CustomView(view, viewId, positionType, listener));
            return this;
        }

        /** width/height in dp; x/y shift the dialog from its place; bottom docks it at the foot. */
        public Builder setDialogMode(boolean dialogMode, int width, int height, int x, int y, boolean bottom) {
            this.dialogMode = dialogMode;
            dialogWidth = width;
            dialogHeight = height;
            dialogX = x;
            dialogY = y;
            dialogBottom = bottom;
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
