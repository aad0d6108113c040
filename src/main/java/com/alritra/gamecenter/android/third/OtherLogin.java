/*
 * Singleton behind the extra login options on the login screens. It wires the buttons named
 * weixin, code and guest, each gated on a privacy checkbox, publishes third-party login requests
 * over EventBus, and runs the SMS send and verify requests with a 60-second resend countdown,
 * ending in a token login. Callers must hand it loginData, ydLoginActivity and quickLogin through
 * setters before the flows that read them. One loading dialog is kept at a time; a main-thread
 * handler closes it after 30 seconds, or three seconds after a weixin click once the activity
 * resumes.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.barton.log.builder.ParamsBuilder;
import com.google.gson.Gson;
import com.netease.nis.quicklogin.QuickLogin;
import com.alritra.gamecenter.android.activity.CodeAuthLoginActivity;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.Objects;

import org.json.JSONObject;

import rx.Subscriber;

public class OtherLogin {
    private OtherLogin(){}
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the single instance once even under concurrent calls.
     */
    private static class Holder{
        private final static OtherLogin ins = new OtherLogin();
    }
    /**
     * Set only by markClickEvent for "weixinPay"; FixWXMultiBoxingCallbackRunnable reads it and
     * clears it.
     */
    private boolean wxLoginClicked;
    private final Runnable checkWxLoginClickedRunnable = new FixWXMultiBoxingCallbackRunnable();
    private final Runnable dialogTimeoutChecker = new DialogTimeoutCheckRunnable();
    /**
     * Both delayed runnables run on the main thread through this handler, so they can touch the
     * dialog.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public void onResume(Activity activity) {
        // 三秒后若已点击微信登录，则关闭加载框
        mainHandler.postDelayed(checkWxLoginClickedRunnable, 3000);
    }

    /**
     * Drops the check posted in onResume, so it fires only if the activity stays resumed for three
     * seconds.
     */
    public void onPause(Activity activity) {
        mainHandler.removeCallbacks(checkWxLoginClickedRunnable);
    }

    public static OtherLogin getInstance(){
        return Holder.ins;
    }

    public RelativeLayout getOtherLoginLayout(Context context){
        // Resources are found by name at run time; the layout root must be a RelativeLayout or the
        // cast below throws.
        View view = LayoutInflater.from(context).inflate(getLayoutResource(context,"custom_other_login"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom margin of 50 dp, e.g. 150 px at density 3.0.
        layoutParams.setMargins(0, 0, 0, Utils.dip2px(context, 50));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(layoutParams);
        return (RelativeLayout) view;
    }

    public void initOtherLogin(Activity activity) {
        final String privacy_hint_content = ThirdSDKManager.getString(activity,"privacy_hint_content");
        final String hideGuest = ThirdSDKManager.getString(activity,"hide_guest");
        // The cast requires a CodeAuthLoginActivity; the reference is kept for
        // finishCodeAuthLoginActivity.
        codeAuthLoginActivity = (CodeAuthLoginActivity) activity;
        int weixin = getIdResource(activity,"weixin");
        int code = getIdResource(activity,"code");
        int guest = getIdResource(activity,"guest");
        // getIdentifier returns 0 for a missing name, and findViewById then gives null, so the
        // layout must contain views named weixin, code and guest.
        activity.findViewById(weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen gates on the CA checkbox; the other overload uses the YD checkbox.
                if (YDRBStatus.getInstance().isCACheckBoxStatus()) {
                    OtherLogin.getInstance().thirdLogin("weixinPay", activity);
                } else {
                    Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
                }

            }
        });
        ImageView hideIcon = activity.findViewById(code);
        hideIcon.setVisibility(View.GONE);

        // Substring test: "true" hides the guest button, while an empty or "false" value leaves it
        // shown.
        if (!TextUtils.isEmpty(hideGuest)&&hideGuest.contains("true")){
            activity.findViewById(guest).setVisibility(View.GONE);
        }

        activity.findViewById(guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YDRBStatus.getInstance().isCACheckBoxStatus()) {
                    OtherLogin.getInstance().thirdLogin("tyGuest", activity);
                } else {
                    Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Overload for a layout added into rl_third_sdk. Views are looked up inside it, and weixin and
     * guest logins go to ydLoginActivity rather than activity, so setYdLoginActivity must run
     * first. The code icon is kept in verify_code.
     */
    public void initOtherLogin(Activity activity, RelativeLayout rl_third_sdk) {
        final String privacy_hint_content = ThirdSDKManager.getString(activity,"privacy_hint_content");
        int weixin = getIdResource(activity,"weixin");
        int code = getIdResource(activity,"code");
        int guest = getIdResource(activity,"guest");
        final String hideGuest = ThirdSDKManager.getString(activity,"hide_guest");
        rl_third_sdk.findViewById(weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YDRBStatus.getInstance().isYDCheckBoxStatus()) {
                    OtherLogin.getInstance().thirdLogin("weixinPay", ydLoginActivity);
                } else {
                    Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
                }

            }
        });

        verify_code = rl_third_sdk.findViewById(code);
        verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YDRBStatus.getInstance().isYDCheckBoxStatus()) {
                    phoneCodeVerify(activity);
                } else {
                    Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (!TextUtils.isEmpty(hideGuest)&&hideGuest.contains("true")){
            rl_third_sdk.findViewById(guest).setVisibility(View.GONE);
        }

        rl_third_sdk.findViewById(guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YDRBStatus.getInstance().isYDCheckBoxStatus()) {
                    OtherLogin.getInstance().thirdLogin("tyGuest", ydLoginActivity);
                } else {
                    Toast.makeText(activity, privacy_hint_content, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 三方登录
     */
    private boolean thirdLogin(String sdkName, Context context) {
        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
        // Every click is tracked, even for names this package lacks.
        paramsBuilder.append("click_view_name", sdkName);
        GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view",paramsBuilder);
        // Only login types that ThirdSDKManager knows are dispatched; otherwise any loading dialog
        // is closed and false is returned, which the callers here ignore.
        boolean isHas = ThirdSDKManager.getIns().validateLoginType(sdkName);
        if (isHas) {
            markClickEvent(sdkName);
            // Clears the flag so that leaving the screen for this login does not report a
            // cancellation.
            setReturnCancelCallback(false);
            LoginEventData.Login event = new LoginEventData.Login();
            event.login = SDKCallBacks.getIns().getLoginListener();
            event.sdkName = sdkName;
            event.context = SDKWrapper.getInstance().getContext();
            // Reads loginData, so setLoginData must have been called before any click.
            event.extras = loginData.extras;
            // The dialog is shown on the tapping screen's context before the event goes out.
            // dismissDialog, the 30-second timeout or the weixin check closes it.
            ydDialog(context);
            EventBus.publish("THIRD_LOGIN", event);
            SDKLog.i("third SDK Login:[" + sdkName + "]");
        } else {
            dismissDialog();
            SDKLog.e("本包不存在SDK:" + sdkName);
        }
        return isHas;
    }

    private void markClickEvent(String clickType) {
        if ("weixinPay".equals(clickType)){
            wxLoginClicked = true;
        }
    }

    public void sendSmsCode(final Activity activity, final EditText phone_number, final Button auth_code_verify_code) {
        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
        // Tracks the start with the raw phone text; the same text becomes the account that
        // onGetCode matches the response against.
        paramsBuilder.append("string_phone_number",phone_number.getText().toString());
        GASDKMnanger.getGASDK().track("sdk_c_yidun_send_sms_start",paramsBuilder);
        ViewEventData.LoginClick codeLoginClick = new ViewEventData.LoginClick();
        codeLoginClick.typeVerifyCode = "register";
        codeLoginClick.account = phone_number.getText().toString();
        LoginNetMsgCenter.getInstance().requestVerifyCode(activity, codeLoginClick)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        // Network errors the wrapper already handled are not toasted again; the
                        // failure is tracked either way.
                        if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                            SDKToast.Toast(e.getMessage());
                        }

                        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
                        paramsBuilder.append("string_phone_number",phone_number.getText().toString());
                        paramsBuilder.append("sdk_channel_error_msg",e.getMessage());
                        GASDKMnanger.getGASDK().track("sdk_c_yidun_send_sms_failed",paramsBuilder);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
                        paramsBuilder.append("string_phone_number",phone_number.getText().toString());
                        paramsBuilder.append("send_sms_resp",jsonObject.toString());
                        GASDKMnanger.getGASDK().track("sdk_c_yidun_send_sms_succ",paramsBuilder);

                        Gson gson = new Gson();
                        // The JSON is re-serialised and parsed by Gson into VerifyCodeModel, whose
                        // result carries the code, mobile and info that onGetCode reads.
                        VerifyCodeModel verifyCodeModel = gson.fromJson(jsonObject.toString(), VerifyCodeModel.class);
                        onGetCode(verifyCodeModel, codeLoginClick, auth_code_verify_code);
                    }
                });
    }

    /**
     * Button whose label the shared timer updates; each onGetCode call replaces it.
     */
    private Button auth_code_verify_code;
    /**
     * A 60 s countdown with 1 s ticks. Integer division shows whole seconds, e.g. 59,400 ms left
     * reads 59s. Ticks run on the main looper, so setText runs on the UI thread.
     */
    final CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time = String.format("重新发送(%ss)", millisUntilFinished / 1000);
            SDKLog.i("========================>>>>>" + time + "， " + Objects.hashCode(auth_code_verify_code));

            if (auth_code_verify_code != null) {
                auth_code_verify_code.setEnabled(false);
                auth_code_verify_code.setText(time);
            }

        }

        @Override
        public void onFinish() {
            if (auth_code_verify_code != null) {
                auth_code_verify_code.setEnabled(true);
                auth_code_verify_code.setText("获取验证码");
            }
        }
    };

    public void onGetCode(final VerifyCodeModel verifyCodeModel, final ViewEventData.LoginClick param, Button auth_code_verify_code) {
        // Stored before the null check, so even a null model replaces the button the timer
        // updates.
        this.auth_code_verify_code = auth_code_verify_code;
        if (verifyCodeModel == null) {
            return;
        }

        // Success needs code 0 and a returned mobile equal to the requested account. Code 0 with a
        // different mobile does nothing, and any other code shows the server's info text.
        if (verifyCodeModel.getResult().getCode() == 0) {
            String mobileNumber = verifyCodeModel.getResult().getMobile();
            if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.equals(param.account)) {
                if (verify_code != null)
                    verify_code.setEnabled(true);
                if (auth_code_verify_code != null) {
                    timer.start();
                }
                return;
            }
        } else {
            SDKToast.Toast(verifyCodeModel.getResult().getInfo());
        }
    }

    public void cancelTimer(){
        // Removes the pending tick without calling onFinish, so the button keeps its disabled
        // state and last label.
        timer.cancel();
    }

    /**
     * Code icon from the overload that takes rl_third_sdk; it stays null until that overload runs,
     * hence the check in onGetCode.
     */
    private ImageView verify_code;

    public void verifySmsCode(final Activity activity, String account, String code) {
        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
        paramsBuilder.append("string_phone_number",account);
        paramsBuilder.append("string_phone_code",code);
        GASDKMnanger.getGASDK().track("sdk_c_yidun_verify_sms_start",paramsBuilder);

        ViewEventData.LoginClick param = new ViewEventData.LoginClick();
        param.account = account;
        param.smsCode = code;
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity,param)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                            SDKToast.Toast(e.getMessage());
                        }

                        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
                        paramsBuilder.append("sdk_error_msg",e.getMessage());
                        GASDKMnanger.getGASDK().track("sdk_c_yidun_verify_sms_failed",paramsBuilder);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult result = new TokenResult().parse(jsonObject.toString());
                        // The response carries the login token, so only its code and info are tracked.
                        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
                        paramsBuilder.append("verify_sms_resp", result.getCode() + " " + result.getInfo());
                        GASDKMnanger.getGASDK().track("sdk_c_yidun_verify_sms_succ",paramsBuilder);

                        SDKLog.d("JSON====> verify sms code response received");
                        // A nonzero code ends here after a long toast; code 0 with an empty token
                        // does nothing further.
                        if (result.getCode() != 0) {
                            SDKToast.Toast(result.getInfo(), Toast.LENGTH_LONG);
                            return;
                        }
                        final String token = result.token;
                        if (!TextUtils.isEmpty(token)) {
                            // Listeners get the raw response before loginByToken runs with the
                            // application context.
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);

                            LoginManager.getInstance().loginByToken(SDKWrapper.getInstance().getContext(), token);
                        }
                    }
                });
    }

    private CodeAuthLoginActivity codeAuthLoginActivity;

    /**
     * Closes both possible login screens, the quick-login one through quickLogin and the stored
     * CodeAuthLoginActivity, then tracks the hide together with the one-key support flag.
     */
    public void finishCodeAuthLoginActivity() {
        if (quickLogin != null) {
            quickLogin.quitActivity();
        }

        if (codeAuthLoginActivity != null) {
            codeAuthLoginActivity.finish();
        }

        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
        paramsBuilder.append("sdk_flag_support_one_key",String.valueOf(YDRBStatus.getInstance().isSupportOneKey()));
        GASDKMnanger.getGASDK().track("sdk_c_yidun_login_act_hide",paramsBuilder);

    }

    public void startYDLogin(Context context){
        YiDunLogin.getInstance().login(context,loginData);
        // Resets the YD checkbox status after starting, so the weixin, code and guest handlers of
        // the rl_third_sdk overload refuse until it is set again.
        YDRBStatus.getInstance().setYDCheckBoxStatus(false);
    }

    public void phoneCodeVerify(Activity activity) {

        ParamsBuilder paramsBuilder = YiDunSDKLogParams.getInstance().newParamsBuilder();
        paramsBuilder.append("click_view_name","code_auth_login_activity");
        GASDKMnanger.getGASDK().track("sdk_c_auth_click_other_login_view",paramsBuilder);

        // Order: close the current screens, keep the cancel callback from firing for this switch,
        // clear the login tag, then open the code screen with the one-key support flag as an
        // extra.
        this.finishCodeAuthLoginActivity();
        setReturnCancelCallback(false);// 特定的不触发
        YDRBStatus.getInstance().cleanLoginTag();
        Intent intent = new Intent(activity, CodeAuthLoginActivity.class);
        intent.putExtra("supportOneKey", YDRBStatus.getInstance().isSupportOneKey());
        activity.startActivity(intent);
    }

    /**
     * 用来标记回退时是否需要启动CancelCallback
     */
    private boolean returnCancelCallback = true;

    public boolean isReturnCancelCallback() {
        return returnCancelCallback;
    }

    public void setReturnCancelCallback(boolean returnCancelCallback) {
        this.returnCancelCallback = returnCancelCallback;
    }

    /**
     * Same effect as setReturnCancelCallback(true); it restores the default that thirdLogin and
     * phoneCodeVerify clear.
     */
    public void resetIntentToCodeActivity() {
        returnCancelCallback = true;
    }

    /**
     * The single loading dialog. ydDialog builds or reuses it, and dismissDialog nulls it, so the
     * next ydDialog builds a fresh one.
     */
    private Dialog loading;

    private class FixWXMultiBoxingCallbackRunnable implements Runnable {

        @Override
        public void run() {
            SDKLog.d("FixWXMultiBoxingCallbackRunnable,run   wxLoginClicked:" + wxLoginClicked);
            // Clearing the flag keeps later resumes from closing a dialog that no weixin click
            // opened.
            if (wxLoginClicked) {
                dismissDialog();
                wxLoginClicked = false;
            }
        }
    }

    private class DialogTimeoutCheckRunnable implements Runnable {
        @Override
        public void run() {
            SDKLog.d("DialogTimeoutCheckRunnable,run");
            // Posted by ydDialog with a 30-second delay and removed by dismissDialog.
            dismissDialog();
        }
    }

    public void ydDialog(Context context) {
        // A null context does nothing. With no dialog, one is built; a dialog on another context
        // is dismissed and a new one is built there; a dialog on the same context is shown if
        // hidden.
        if (context != null) {
            if (loading == null) {
                loading = DialogFactory.loading(context);
            } else if (loading.getContext() != context) {
                loading.dismiss();
                loading = DialogFactory.loading(context);
            } else {

                if (!loading.isShowing()) {
                    loading.show();
                }
            }
            // Each call posts the checker again; removeCallbacks in dismissDialog clears all
            // pending posts of it.
            mainHandler.postDelayed(dialogTimeoutChecker, 30 * 1000);
        }

    }

    public void dismissDialog() {

        // Acts only on a showing dialog; the timeout post is removed in the same branch.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            loading = null;
            mainHandler.removeCallbacks(dialogTimeoutChecker);
        }
    }

    /**
     * Read by thirdLogin for its extras and passed whole to the login call in startYDLogin.
     */
    private LoginEventData.Login loginData;

    public void setLoginData(LoginEventData.Login loginData) {
        this.loginData = loginData;
    }

    /**
     * Quick-login instance that finishCodeAuthLoginActivity asks to quit its activity; null skips
     * that step.
     */
    private QuickLogin quickLogin;

    public void setQuickLoginInstance(QuickLogin quickLogin) {
        this.quickLogin = quickLogin;
    }

    private int getIdResource(Context context,String fieldName) {
        // Returns 0 when no resource of that name and type exists in the app package.
        return context.getResources().getIdentifier(fieldName, "id", context.getPackageName());
    }

    private int getLayoutResource(Context context,String fieldName) {
        return context.getResources().getIdentifier(fieldName, "layout", context.getPackageName());
    }

    /**
     * Screen that weixin and guest logins of the rl_third_sdk overload use as the dialog context.
     */
    private Activity ydLoginActivity;

    public Activity getYdLoginActivity() {
        return ydLoginActivity;
    }

    public void setYdLoginActivity(Activity ydLoginActivity) {
        this.ydLoginActivity = ydLoginActivity;
    }

}
