/*
 * A full-screen login screen where the user enters a phone number, asks for an SMS code and then
 * confirms that code. Sending and checking codes, dialogs, timers and closing the screen are
 * handed to the shared OtherLogin singleton, and each click and input milestone is sent as a
 * tracking event. A privacy checkbox gates both the send and the confirm buttons, and its state is
 * copied into the shared YDRBStatus. Text watchers turn the buttons on and off as the two fields
 * reach their expected lengths. Leaving through the back arrow or the Back key returns to one-key
 * login when that is supported; otherwise it reports login cancel code 5. In both cases OtherLogin
 * then closes this screen.
 */
package com.alritra.gamecenter.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nis.quicklogin.ui.ProtocolDetailActivity;
import com.alritra.gamecenter.android.third.OtherLogin;
import com.alritra.gamecenter.android.third.YDRBStatus;
import com.alritra.gamecenter.android.third.YiDunSDKLogParams;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeAuthLoginActivity extends Activity {

    private static final String TAG = CodeAuthLoginActivity.class.getSimpleName();
    /**
     * Optional +86 or 0086 prefix with optional whitespace, followed by mobile numbers grouped by
     * leading digits. phoneRegx uses matches(), so the whole input must fit the pattern, not just
     * part of it.
     */
    String regex = "((\\+86|0086)?\\s*)" + "((134[0-8]\\d{7})|(((13([0-3]|[5-9]))|(14[0-9])|15([0-3]|[5-9])|(16(2|[5-7]))|17([0-4]|[5-8])|18[0-9]|19([0-3]|[5-9]))\\d{8})|(14(0|1|4)[0-9]\\d{7})|(1740([0-5]|[6-9]|[10-12])\\d{7})|(17[0-8]))";

    private Button auth_code_verify_code;
    /**
     * These are kept as fields so the click spans read the values chosen in getURLSpan, including
     * the fallbacks.
     */
    private String yiudn_privacy_link;
    private String yiudn_protocol_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layouts and views are looked up by name at run time; getIdentifier returns 0 when the
        // name does not exist.
        setContentView(getLayoutResource("activity_code_auth_login"));
        initLayout();
        initOtherLogin();
        GASDKMnanger.getGASDK().track("sdk_c_auth_activity_oncreate", YiDunSDKLogParams.getInstance().newParamsBuilder());
    }

    @Override
    protected void onResume() {
        super.onResume();
        OtherLogin.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OtherLogin.getInstance().onPause(this);
    }

    private void initOtherLogin() {
        OtherLogin.getInstance().initOtherLogin(this);
    }

    private void initLayout() {

        // Toast text shown when either button is pressed while the privacy box is unchecked.
        String privacy_hint_content = ThirdSDKManager.getString(this, "privacy_hint_content");
        // 手机号码输入框
        final EditText auth_code_phone_number = findViewById(getIdResource("auth_code_phone_number"));
        // 验证码输入框
        final EditText auth_code_phone_code = findViewById(getIdResource("auth_code_phone_code"));

        final CheckBox rb_privacy_check = findViewById(getIdResource("rb_privacy_check"));

        // Copies the checkbox state into shared status so code outside this activity can read it.
        rb_privacy_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                YDRBStatus.getInstance().setCACheckBoxStatus(isChecked);
            }
        });

        // 验证码按钮
        auth_code_verify_code = findViewById(getIdResource("auth_code_verify_code"));
        // Hash codes of the views are logged so tracking can tell individual view instances apart.
        GASDKMnanger.getGASDK().track("sdk_c_auth_init_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder().
                append("view_phone_number", String.valueOf(auth_code_phone_number.hashCode())).
                append("view_phone_code", String.valueOf(auth_code_phone_code.hashCode())).
                append("view_verify_code", String.valueOf(auth_code_verify_code.hashCode())));
        auth_code_verify_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SDKLog.i("--CodeAuthLoginActivity--auth_code_verify_code--onClick--");
                String phone = auth_code_phone_number.getText().toString();
                boolean phoneRegx = phoneRegx(phone);

                GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder().
                        append("click_view_name", "auth_code_verify_code").
                        append("string_phone_regx", String.valueOf(phoneRegx)).
                        append("privacy_cb_state", String.valueOf(rb_privacy_check.isChecked())));
                // The privacy check comes before the phone check, so an unchecked box blocks
                // sending even when the number is valid.
                if (!rb_privacy_check.isChecked()) {
                    Toast.makeText(CodeAuthLoginActivity.this, privacy_hint_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneRegx) {
                    OtherLogin.getInstance().sendSmsCode(CodeAuthLoginActivity.this, auth_code_phone_number, auth_code_verify_code);
                } else {
                    // An invalid number is cleared, and the afterTextChanged watcher then disables
                    // both buttons because the length is no longer 11.
                    auth_code_phone_number.setText("");
                    Toast.makeText(CodeAuthLoginActivity.this, "输入的电话号码无效,格式不正确。", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

        // 确定按钮
        final Button auth_code_confirm = findViewById(getIdResource("auth_code_confirm"));
        auth_code_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = auth_code_phone_number.getText().toString();
                String code = auth_code_phone_code.getText().toString();
                GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder().
                        append("click_view_name", "auth_code_confirm").
                        append("privacy_cb_state", String.valueOf(rb_privacy_check.isChecked())));
                if (!rb_privacy_check.isChecked()) {
                    Toast.makeText(CodeAuthLoginActivity.this, privacy_hint_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                // No format or length check happens here; the code is passed as typed, and the
                // watchers below decide when this button is enabled.
                OtherLogin.getInstance().verifySmsCode(CodeAuthLoginActivity.this, phone, code);
                SDKLog.i("--CodeAuthLoginActivity--auth_code_confirm--");
                SDKLog.i("验证码登录");
            }

        });

        // 返回按钮
        ImageView auth_code_back = findViewById(getIdResource("auth_code_back"));
        auth_code_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder().
                        append("click_view_name", "auth_code_back"));
                // Goes back to one-key login if it is supported; otherwise it reports cancel code
                // 5 to the login manager before the screen is closed through OtherLogin.
                if (YDRBStatus.getInstance().isSupportOneKey()) {
                    OtherLogin.getInstance().startYDLogin(SDKWrapper.getInstance().getContext());
                } else {
                    LoginManager.getInstance().loginFailed(5, "登录取消");
                }
                OtherLogin.getInstance().finishCodeAuthLoginActivity();
            }
        });

        // 为输入框添加监听器
        addTextChangedListenerAndChangeState(auth_code_phone_number, auth_code_phone_code,
                auth_code_verify_code, auth_code_confirm);

        TextView textView = findViewById(getIdResource("tv_privacy_txt"));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from flashing a background color.
        textView.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
        SpannableString txtSpan = getURLSpan();
        textView.setText(txtSpan);

    }

    public SpannableString getURLSpan() {

        // Links come from configuration, and the built-in addresses are used only when a value is
        // empty or null.
        yiudn_privacy_link = ThirdSDKManager.getString("yiudn_privacy_link");
        yiudn_protocol_link = ThirdSDKManager.getString("yiudn_protocol_link");
        if (TextUtils.isEmpty(yiudn_protocol_link)) {
            yiudn_protocol_link = "https://terms.app.example/agreement_zh.html";
        }

        if (TextUtils.isEmpty(yiudn_privacy_link)) {
            yiudn_privacy_link = "https://privacy.app.example/agreement_zh.html";
        }
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(CodeAuthLoginActivity.this, ProtocolDetailActivity.class);
                intent.putExtra("title", "《用户协议》");
                intent.putExtra("url", yiudn_protocol_link);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
                ds.setColor(Color.parseColor("#4B95FA"));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(CodeAuthLoginActivity.this, ProtocolDetailActivity.class);
                intent.putExtra("title", "《隐私政策》");
                intent.putExtra("url", yiudn_privacy_link);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
                ds.setColor(Color.parseColor("#4B95FA"));
            }
        };

        // Character indices of the text: 《用户协议》 runs from 7 to 12, 、 is at 13, and 《隐私政策》 runs
        // from 14 to 19, for a length of 20.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》、《隐私政策》");
        // End offsets are exclusive, so 7..13 covers exactly 《用户协议》 and 14..20 covers 《隐私政策》, with
        // the brackets included in each link.
        spannableString.setSpan(protocolSpan, 7, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacySpan, 14, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;

    }

    private void addTextChangedListenerAndChangeState(final EditText auth_code_phone_number, final EditText auth_code_phone_code, final Button auth_code_verify_code, final Button auth_code_confirm) {

        auth_code_phone_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//输入的内容变化的监听
                SDKLog.i(TAG, "输入文本之前的状态");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//输入前的监听
                SDKLog.i(TAG, "输入文字中的状态，count是输入字符数");
            }

            @Override
            public void afterTextChanged(Editable s) {
                SDKLog.i(TAG, "输入文字后的状态");
                // Only exactly 11 characters are checked. With 11 matching digits, the send button
                // is enabled and focus moves to the code field; a non-matching 11 leaves the
                // buttons unchanged and shows a toast. Any other length, including 10 digits or a
                // number typed with a +86 prefix, disables both buttons. The confirm button is
                // never enabled from this watcher.
                if (s.length() == 11) {
                    if (phoneRegx(s.toString())) {
                        auth_code_verify_code.setEnabled(true);
                        auth_code_phone_code.setFocusable(true);
                        auth_code_phone_code.setFocusableInTouchMode(true);
                        auth_code_phone_code.requestFocus();
                    } else {
                        Toast.makeText(CodeAuthLoginActivity.this, "输入的电话号码无效,格式不正确。", Toast.LENGTH_SHORT).show();
                    }
                    GASDKMnanger.getGASDK().track("sdk_c_enter_number_end", YiDunSDKLogParams.getInstance().newParamsBuilder().
                            append("string_phone_regx", String.valueOf(phoneRegx(s.toString()))));
                } else {
                    auth_code_verify_code.setEnabled(false);
                    auth_code_confirm.setEnabled(false);
                }

            }
        });


        auth_code_phone_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//输入的内容变化的监听
                SDKLog.i(TAG, "输入文本之前的状态");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//输入前的监听
            }

            @Override
            public void afterTextChanged(Editable s) {
                SDKLog.i(TAG, "输入文字后的状态");
                // Exactly 6 characters enable confirm and hide the keyboard; every other length,
                // including deleting one digit, disables it again.
                if (s.length() == 6) {
                    GASDKMnanger.getGASDK().track("sdk_c_enter_code_end", YiDunSDKLogParams.getInstance().newParamsBuilder());
                    auth_code_confirm.setEnabled(true);
                    auth_code_confirm.setFocusable(true);
                    hideKeyboard(auth_code_phone_code);
                } else {
                    auth_code_confirm.setEnabled(false);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cleans up the shared helper's dialog and timer and sets its return-cancel flag before
        // the framework tears the screen down.
        OtherLogin.getInstance().dismissDialog();
        OtherLogin.getInstance().cancelTimer();
        OtherLogin.getInstance().setReturnCancelCallback(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same path as the back arrow and also dismisses any dialog. Returning
        // true consumes the key, so the default Back handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view", YiDunSDKLogParams.getInstance().newParamsBuilder().
                    append("click_view_name", "on_key_down"));
            OtherLogin.getInstance().dismissDialog();
            if (YDRBStatus.getInstance().isSupportOneKey()) {
                OtherLogin.getInstance().startYDLogin(SDKWrapper.getInstance().getContext());
            } else {
                LoginManager.getInstance().loginFailed(5, "登录取消");
            }
            OtherLogin.getInstance().finishCodeAuthLoginActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 隐藏输入法
    private void hideKeyboard(EditText editText) {
        // Flag 0 asks for the keyboard to be hidden without any extra hide conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The pattern is compiled again on each call, which happens on button clicks and at 11 typed
     * characters.
     */
    private boolean phoneRegx(String phoneNumber) {
        //验证手机号
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * Returns 0 when the name is unknown, and findViewById with 0 finds no view.
     */
    private int getIdResource(String resIdName) {
        return getResources().getIdentifier(resIdName, "id",
                getPackageName());
    }

    private int getLayoutResource(String resIdName){
        return getResources().getIdentifier(resIdName, "layout",
                getPackageName());
    }

}
