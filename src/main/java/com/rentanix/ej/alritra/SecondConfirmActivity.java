/*
 * Shows a second notice, reached after the first consent screen is closed or refused, saying the
 * agreements must be accepted before the game can be entered. Closing or refusing here tracks the
 * value "13" and ends the app process at once. Accepting stores nothing; it reopens
 * LauncherActivity, which still finds the consent flag false and presents the first screen again,
 * where the flag can finally be written.
 */
package com.rentanix.ej.alritra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.PelnoVia.Interface;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

/**
 * Holds no state of its own. Each outcome depends only on LauncherActivity.IsYunyouSubjectVersion
 * and on which button is pressed.
 */
public class SecondConfirmActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_confirm);

        TextView tv = findViewById(R.id.second_confirm_content);
        // Uses the same condition as the first screen, so both screens pick matching link targets.
        if(LauncherActivity.IsYunyouSubjectVersion()) {
            tv.setText(Html.fromHtml(
                    "尊敬的用户，您需要详细阅读并同意" +
                            "<font color='#1679C8'>" +
                            "<a href='http://www.terms.example/yyxieyi.html'>" +
                            "《用户协议》</a>、" +
                            "<a href='https://docs.example/agreement/ty/yy_privacy.html'>" +
                            "《隐私政策》</a>、" +
                            "<a href='https://docs.example/agreement/ty/yy_18_policy.html'>" +
                            "《儿童隐私政策》</a>" +
                            "</font>" +
                            "才可以进入游戏，拒绝后将无法进入游戏。"
             ));
        }else{
            tv.setText(Html.fromHtml(
                    "尊敬的用户，您需要详细阅读并同意" +
                            "<font color='#1679C8'>" +
                            "<a href='https://docs.example/agreement/ty/Terms_of_Service.html'>" +
                            "《用户协议》</a>、" +
                            "<a href='https://docs.example/agreement/ty/PrivacyPolicy.html'>" +
                            "《隐私政策》</a>、" +
                            "<a href='https://docs.example/agreement/ty/ty_18_policy.html'>" +
                            "《儿童隐私政策》</a>" +
                            "</font>" +
                            "才可以进入游戏，拒绝后将无法进入游戏。"));
        }
        // Needed so the anchor tags in the spanned text respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        ImageButton btn = findViewById(R.id.second_confirm_closeBtn);
        btn.setOnClickListener(v -> {
            // The close button and the refuse button send the same value, so the two cannot be
            // told apart in the tracked events.
            Interface.gaLogSdkInstance.track(EventType.GAME, "loading_update_success_event",
                    ParamsBuilder.newInstance().append("loading_update_success", "13"));

            // Killing the process by its own pid ends the whole app immediately, without finish or
            // later lifecycle callbacks. Preferences are untouched, so the next launch starts at
            // the first consent screen again.
            android.os.Process.killProcess(android.os.Process.myPid());
        });

        Button refuse = findViewById(R.id.second_confirm_refuseBtn);
        refuse.setOnClickListener(v -> {
            Interface.gaLogSdkInstance.track(EventType.GAME, "loading_update_success_event",
                    ParamsBuilder.newInstance().append("loading_update_success", "13"));

            android.os.Process.killProcess(android.os.Process.myPid());
        });

        Button accept = findViewById(R.id.second_confirm_acceptBtn);
        accept.setOnClickListener(v -> {
            // Does not record consent here. LauncherActivity reads the flag afresh, finds it still
            // false and shows its own accept button.
            startActivity(new Intent(this, LauncherActivity.class));
            // 去除转场动画
            overridePendingTransition(0, 0);
            finish();
        });
    }
}
