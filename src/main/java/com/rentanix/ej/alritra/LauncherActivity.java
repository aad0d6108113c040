/*
 * Gates entry to the game behind a privacy consent flag kept in private preferences. On launch,
 * onCreate either forwards straight to MainActivity when consent is already recorded, or shows the
 * agreement text with close, refuse and accept buttons. Accepting writes the flag and opens
 * MainActivity. Closing or refusing hands over to SecondConfirmActivity without writing anything.
 * IsYunyouSubjectVersion picks which set of agreement links appears, and SecondConfirmActivity
 * calls it too, so both screens show the same set.
 */
package com.rentanix.ej.alritra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.PelnoVia.Interface;
import com.PelnoVia.activity.MainActivity;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

/**
 * Entry screen. Each route that starts another screen also calls finish, so this activity does not
 * stay beneath the next one in the back stack.
 */
public class LauncherActivity extends Activity {
    /* oppo 手机渠道 */
    public static int Oppo = 32296;

    /* vivo 手机渠道 */
    public static int Vivo = 32297;

    /* Huawei 手机渠道 */
    public static int Huawei = 32298;

    /* 小米 手机渠道 */
    public static int Xiaomi = 32299;

    /* 哔哩哔哩 手机渠道 */
    public static int Bilibili = 32616;

    /* Tiktok游戏中心 手机渠道 */
    public static int TiktokGamecenter = 32879;

    /* Tiktok直播 手机渠道 */
    public static int TiktokLive = 32894;

    /* Hykb 手机渠道 */
    public static int Hykb = 32615;

    /* Taptap 手机渠道 */
    public static int Taptap = 32617;

    /**
     * True when 32615 equals any of the channel fields above, and with their initial values it
     * matches Hykb. The fields are public and non-final, so reassigning one changes which
     * agreement links both consent screens show.
     */
    public static boolean IsYunyouSubjectVersion()
    {
        // 32615 为当前包的渠道号
        return (32615 == Oppo) || (32615 == Vivo) || (32615 == Huawei) || (32615 == Xiaomi) || (32615 == Bilibili)
              || (32615 == TiktokGamecenter) || (32615 == TiktokLive)
                || (32615 == Hykb) || (32615 == Taptap);
    }

    /**
     * Chooses between the consent screen and the game from one stored flag, read once per
     * creation. The button handlers capture the same preferences object and write to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before any content view is set, because window features cannot be requested
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 已有任务被带到前台时直接结束，避免重复打开
        int flag = getIntent().getFlags();
        // This is a bitwise test, so it holds whatever other flags the launch intent carries.
        // Leaving here skips the preference read, the tracking call and any screen.
        if ( (flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // On a first install, or after app data is cleared, the key is absent and the false
        // default shows the consent screen. Only the accept handler below ever writes this key.
        SharedPreferences sp = getSharedPreferences("SDKAdapter", MODE_PRIVATE);
        boolean isAgreePrivacy = sp.getBoolean("isAgreePrivacy", false);
        if (!isAgreePrivacy) {
            setContentView(R.layout.privacy);
            // Sends the value "11" every time the consent screen is built, including after
            // SecondConfirmActivity restarts this activity.
            Interface.gaLogSdkInstance.track(EventType.GAME, "loading_update_success_event",
                    ParamsBuilder.newInstance().append("loading_update_success", "11"));

            TextView tv = findViewById(R.id.content);
            // With the channel fields at their initial values this branch is always taken. The two
            // branches differ only in the link targets; the body text is identical.
            if(IsYunyouSubjectVersion()) {
                tv.setText(Html.fromHtml(
                        "感谢您使用本游戏。在您使用我们服务之前，请您务必谨慎阅读、充分理解" +
                                "<font color='#1679C8'>" +
                                "<a href='http://www.terms.example/yyxieyi.html'>" +
                                "《用户协议》</a>、" +
                                "<a href='https://docs.example/agreement/ty/yy_privacy.html'>" +
                                "《隐私政策》</a>、" +
                                "<a href='https://docs.example/agreement/ty/yy_18_policy.html'>" +
                                "《儿童隐私政策》</a>" +
                                "</font>" +
                                "等条款。我们在" +
                                "<font color='#1679C8'>" +
                                "<a href='https://docs.example/agreement/ty/yy_privacy.html'>" +
                                "《隐私政策》</a>、" +
                                "<a href='https://docs.example/agreement/ty/yy_18_policy.html'>" +
                                "《儿童隐私政策》</a>" +
                                "</font>" +
                                "中介绍了我们如何收集、使用、处理个人信息及收集个人信息的目的方式等。" +
                                "<font color='#666666'>" +
                                "如为了向您提供我们的基本服务和基础功能，营造公平、健康及安全的游戏环境、保障账号安全、进行产品适配，我们会收集您的设备信息（如设备型号、系统版本、MAC地址）及已安装应用列表；" +
                                "为了进行账号注册，我们会收集您的电话号码、第三方账号信息。" +
                                "</font>" +
                                "<br/>我们严格按照法律及本政策的要求保护用户的个人信息。" +
                                "<br/><br/>" +
                                "<font color='#666666'>" +
                                "您应该特别注意前述协议中免除或者限制我们责任的条款。" +
                                "<br/><br/>" +
                                "同时，如果您是未成年人，请联系您的监护人阅读并同意我们的各政策。" +
                                "</font>"));
            }
            else
            {
                // Reached only when the public channel fields have been reassigned so that none of
                // them equals 32615.
                tv.setText(Html.fromHtml(
                        "感谢您使用本游戏。在您使用我们服务之前，请您务必谨慎阅读、充分理解" +
                                "<font color='#1679C8'>" +
                                "<a href='https://docs.example/agreement/ty/Terms_of_Service.html'>" +
                                "《用户协议》</a>、" +
                                "<a href='https://docs.example/agreement/ty/PrivacyPolicy.html'>" +
                                "《隐私政策》</a>、" +
                                "<a href='https://docs.example/agreement/ty/ty_18_policy.html'>" +
                                "《儿童隐私政策》</a>" +
                                "</font>" +
                                "等条款。我们在" +
                                "<font color='#1679C8'>" +
                                "<a href='https://docs.example/agreement/ty/PrivacyPolicy.html'>" +
                                "《隐私政策》</a>、" +
                                "<a href='https://docs.example/agreement/ty/ty_18_policy.html'>" +
                                "《儿童隐私政策》</a>" +
                                "</font>" +
                                "中介绍了我们如何收集、使用、处理个人信息及收集个人信息的目的方式等。" +
                                "<font color='#666666'>" +
                                "如为了向您提供我们的基本服务和基础功能，营造公平、健康及安全的游戏环境、保障账号安全、进行产品适配，我们会收集您的设备信息（如设备型号、系统版本、MAC地址）及已安装应用列表；" +
                                "为了进行账号注册，我们会收集您的电话号码、第三方账号信息。" +
                                "</font>" +
                                "<br/>我们严格按照法律及本政策的要求保护用户的个人信息。" +
                                "<br/><br/>" +
                                "<font color='#666666'>" +
                                "您应该特别注意前述协议中免除或者限制我们责任的条款。" +
                                "<br/><br/>" +
                                "同时，如果您是未成年人，请联系您的监护人阅读并同意我们的各政策。" +
                                "</font>"));
            }
            // Without a LinkMovementMethod, the anchors produced by Html.fromHtml are drawn but
            // tapping them does nothing.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            ImageButton btn = findViewById(R.id.closeBtn);
            // Close and refuse behave the same way. Nothing is written to preferences, so the
            // consent screen returns on the next launch.
            btn.setOnClickListener(v -> {
                startActivity(new Intent(this, SecondConfirmActivity.class));
                // 去除转场动画
                overridePendingTransition(0, 0);
                finish();
            });

            Button refuse = findViewById(R.id.refuseBtn);
            refuse.setOnClickListener(v -> {
                startActivity(new Intent(this, SecondConfirmActivity.class));
                // 去除转场动画
                overridePendingTransition(0, 0);
                finish();
            });
            Button accept = findViewById(R.id.acceptBtn);
            // Sends "12", then stores consent. It uses commit, which writes synchronously, so the
            // flag is persisted before MainActivity is started.
            accept.setOnClickListener(v -> {
                Interface.gaLogSdkInstance.track(EventType.GAME, "loading_update_success_event",
                        ParamsBuilder.newInstance().append("loading_update_success", "12"));

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isAgreePrivacy", true);
                editor.commit();

                startActivity(new Intent(this, MainActivity.class));
                // 去除转场动画
                overridePendingTransition(0, 0);
                finish();
            });
        }else{
            // Consent is already recorded, so no event is tracked, and the default transition
            // animation is kept, unlike on the button paths.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
