// Stand-in for the NetEase quick-login SDK (not served): the one-key auth page that
// QuickLogin.onePass opens. A plain page built in code from the UnifyUiConfig: the masked number,
// the login button, an unchecked privacy checkbox beside the privacy text whose protocol links open
// ProtocolDetailActivity, and the app's custom views. Clicks go to the config's ClickEventListener
// (2 checkbox, 3 back, 4 login; with the box checked the login button also has QuickLogin give the
// token to the token listener), the lifecycle to its ActivityLifecycleCallbacks.
package com.netease.nis.quicklogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;

public class YDQuickLoginActivity extends Activity {
    public static final int CLICK_CHECKBOX = 2, CLICK_BACK = 3, CLICK_LOGIN = 4;

    private QuickLogin quickLogin;
    private UnifyUiConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quickLogin = QuickLogin.current();
        config = quickLogin.getUnifyUiConfig();
        setContentView(buildPage());
        quickLogin.attachAuthPage(this);
        config.activityLifecycleCallbacks.onCreate(this);
    }

    private View buildPage() {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView number = new TextView(this);
        number.setText(quickLogin.getMaskNumber());
        page.addView(number);

        final CheckBox checkBox = new CheckBox(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean checked) {
                click(CLICK_CHECKBOX, checked ? 1 : 0);
            }
        });

        Button login = new Button(this);
        login.setText(config.loginBtnText);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(CLICK_LOGIN, checkBox.isChecked() ? 1 : 0);
                if (checkBox.isChecked()) {
                    quickLogin.deliverToken();
                }
            }
        });
        page.addView(login);

        LinearLayout privacy = new LinearLayout(this);
        privacy.addView(checkBox);
        TextView text = new TextView(this);
        SpannableStringBuilder sb = new SpannableStringBuilder(config.privacyTextStart);
        appendLink(sb, config.protocolText, config.protocolLink);
        sb.append("、");
        appendLink(sb, config.protocol2Text, config.protocol2Link);
        text.setText(sb);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.addView(text);
        page.addView(privacy);

        for (View v : config.customViews) {
            if (v.getParent() instanceof ViewGroup) {
                // The app builds its custom view once and hands it to every page it opens.
                ((ViewGroup) v.getParent()).removeView(v);
            }
            page.addView(v);
        }
        return page;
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
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void click(int requestCode, int value) {
        config.clickEventListener.onClick(requestCode, value);
    }

    @Override
    public void onBackPressed() {
        click(CLICK_BACK, 0);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        config.activityLifecycleCallbacks.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        config.activityLifecycleCallbacks.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        config.activityLifecycleCallbacks.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        config.activityLifecycleCallbacks.onStop(this);
    }

    @Override
    protected void onDestroy() {
        quickLogin.detachAuthPage(this);
        config.activityLifecycleCallbacks.onDestroy(this);
        super.onDestroy();
    }
}
