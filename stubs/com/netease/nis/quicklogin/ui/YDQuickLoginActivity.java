// Stand-in for the NetEase quick-login SDK (not served): the one-key auth page that
// QuickLogin.onePass opens. Built in code from the UnifyUiConfig: navigation bar with back, masked
// number, login button, privacy checkbox with the protocol links, and the app's custom views.
// Clicks go to the config's ClickEventListener (2 checkbox, 3 back, 4 login), the lifecycle to
// its ActivityLifecycleCallbacks.
package com.netease.nis.quicklogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;

public class YDQuickLoginActivity extends Activity {
    public static final int CLICK_CHECKBOX = 2, CLICK_BACK = 3, CLICK_LOGIN = 4;

    private QuickLogin quickLogin;
    private UnifyUiConfig config;
    private boolean privacyChecked;
    private ImageView checkBox;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quickLogin = QuickLogin.current();
        config = quickLogin == null ? null : quickLogin.getUnifyUiConfig();
        if (config == null) {
            finish();
            return;
        }
        if (config.landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(buildPage());
        quickLogin.attachAuthPage(this);
        if (config.activityLifecycleCallbacks != null) {
            config.activityLifecycleCallbacks.onCreate(this);
        }
    }

    public View getCheckBox() {
        return checkBox;
    }

    public Button getLoginButton() {
        return loginButton;
    }

    private View buildPage() {
        FrameLayout root = new FrameLayout(this);
        RelativeLayout card = new RelativeLayout(this);
        FrameLayout.LayoutParams cardParams;
        if (config.dialogMode) {
            root.setBackground(new ColorDrawable(0x80000000));
            cardParams = new FrameLayout.LayoutParams(dp(config.dialogWidth), dp(config.dialogHeight),
                    config.dialogBottom ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
            cardParams.leftMargin = dp(config.dialogX);
            cardParams.topMargin = dp(config.dialogY);
        } else {
            cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        card.setBackground(config.backgroundImageDrawable);
        root.addView(card, cardParams);

        RelativeLayout nav = new RelativeLayout(this);
        nav.setId(View.generateViewId());
        nav.setBackgroundColor(config.navigationBackgroundColor);
        nav.setVisibility(config.hideNavigation ? View.GONE : View.VISIBLE);
        card.addView(nav, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(config.navigationHeight)));

        TextView back = new TextView(this);
        back.setText("<");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.navTitleSize);
        back.setTextColor(config.navigationTitleColor);
        back.setPadding(dp(12), 0, dp(12), 0);
        back.setGravity(Gravity.CENTER);
        back.setVisibility(config.hideNavigationBackIcon ? View.GONE : View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule((Gravity.getAbsoluteGravity(config.navigationIconGravity, View.LAYOUT_DIRECTION_LTR)
                & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        nav.addView(back, backParams);

        TextView title = new TextView(this);
        title.setText(config.navigationTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.navTitleSize);
        title.setTextColor(config.navigationTitleColor);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        nav.addView(title, titleParams);

        RelativeLayout body = new RelativeLayout(this);
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bodyParams.addRule(RelativeLayout.BELOW, nav.getId());
        card.addView(body, bodyParams);

        if (!config.hideLogo) {
            ImageView logo = new ImageView(this);
            logo.setImageResource(getApplicationInfo().icon);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            body.addView(logo, logoParams);
        }

        TextView number = new TextView(this);
        number.setText(quickLogin.getMaskNumber());
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.maskNumberSize);
        number.setTextColor(config.maskNumberColor);
        body.addView(number, at(config.maskNumberXOffset, config.maskNumberTopYOffset,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView slogan = new TextView(this);
        slogan.setText("Number checked by your carrier");
        slogan.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.sloganSize);
        slogan.setTextColor(config.sloganColor);
        body.addView(slogan, at(config.sloganXOffset, config.sloganTopYOffset,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loginButton = new Button(this);
        loginButton.setText(config.loginBtnText);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.loginBtnTextSize);
        loginButton.setTextColor(config.loginBtnTextColor);
        if (config.loginBtnBackgroundDrawable != null) {
            loginButton.setBackground(config.loginBtnBackgroundDrawable);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(CLICK_LOGIN, privacyChecked ? 1 : 0);
                if (privacyChecked) {
                    quickLogin.deliverToken();
                }
            }
        });
        body.addView(loginButton, at(config.loginBtnXOffset, config.loginBtnTopYOffset,
                dp(config.loginBtnWidth), dp(config.loginBtnHeight)));

        body.addView(buildPrivacyRow(), privacyRowParams());

        for (UnifyUiConfig.CustomView custom : config.customViews) {
            View v = custom.view;
            if (v.getParent() instanceof ViewGroup) {
                // The app builds its custom view once and hands it to every page it opens.
                ((ViewGroup) v.getParent()).removeView(v);
            }
            if (custom.listener != null) {
                v.setOnClickListener(custom.listener);
            }
            (custom.positionType == 1 ? nav : body).addView(v);
        }
        return root;
    }

    private View buildPrivacyRow() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(config.privacyTextGravityCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START);

        privacyChecked = config.privacyState || config.hidePrivacyCheckBox;
        checkBox = new ImageView(this);
        checkBox.setVisibility(config.hidePrivacyCheckBox ? View.GONE : View.VISIBLE);
        showCheckState();
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyChecked = !privacyChecked;
                showCheckState();
                click(CLICK_CHECKBOX, privacyChecked ? 1 : 0);
            }
        });
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(dp(16), dp(16));
        boxParams.gravity = config.checkBoxGravity;
        boxParams.rightMargin = dp(4);
        row.addView(checkBox, boxParams);

        TextView text = new TextView(this);
        SpannableStringBuilder sb = new SpannableStringBuilder(config.privacyTextStart);
        appendLink(sb, config.protocolText, config.protocolLink);
        if (config.protocol2Text.length() > 0) {
            sb.append("、");
            appendLink(sb, config.protocol2Text, config.protocol2Link);
        }
        text.setText(sb);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.privacySize);
        text.setTextColor(config.privacyTextColor);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private RelativeLayout.LayoutParams privacyRowParams() {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.leftMargin = dp(config.privacyMarginLeft);
        p.rightMargin = dp(config.privacyMarginRight);
        p.bottomMargin = dp(10);
        return p;
    }

    private void appendLink(SpannableStringBuilder sb, final String text, final String url) {
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(YDQuickLoginActivity.this, ProtocolDetailActivity.class);
                intent.putExtra("title", text);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(config.privacyProtocolColor);
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showCheckState() {
        checkBox.setImageDrawable(privacyChecked ? config.checkedImageDrawable : config.unCheckedImageDrawable);
    }

    private RelativeLayout.LayoutParams at(int xDp, int yDp, int width, int height) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
        p.leftMargin = dp(xDp);
        p.topMargin = dp(yDp);
        return p;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void click(int requestCode, int value) {
        if (config.clickEventListener != null) {
            config.clickEventListener.onClick(requestCode, value);
        }
    }

    @Override
    public void onBackPressed() {
        click(CLICK_BACK, 0);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (config != null && config.activityLifecycleCallbacks != null) {
            config.activityLifecycleCallbacks.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (config != null && config.activityLifecycleCallbacks != null) {
            config.activityLifecycleCallbacks.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (config != null && config.activityLifecycleCallbacks != null) {
            config.activityLifecycleCallbacks.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (config != null && config.activityLifecycleCallbacks != null) {
            config.activityLifecycleCallbacks.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (config != null) {
            quickLogin.detachAuthPage(this);
            if (config.activityLifecycleCallbacks != null) {
                config.activityLifecycleCallbacks.onDestroy(this);
            }
        }
        super.onDestroy();
    }
}
