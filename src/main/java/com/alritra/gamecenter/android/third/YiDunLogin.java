/*
 * Wires a QuickLogin one-key phone login into the game SDK's login flow, and falls back to
 * OtherLogin's phone-code verification when one-key login cannot be used. onApplicationCreate
 * reads the two ids from ThirdSDKManager. onActivityCreate builds the QuickLogin instance,
 * registers a login listener, starts a mobile-number prefetch and applies the dialog UI config, so
 * it must run after onApplicationCreate and before login. login calls onePass at once when
 * YDRBStatus reports a held one-key token, or prefetches first, and onePass success hands the
 * token pair to SDKSnsLogin. Shared state lives in the YDRBStatus singleton (busy tags, one-key
 * token, checkbox state) plus ydtoken and login_fail_count here. 5-second timers clear busy tags
 * that no callback cleared, and a longer timer, restarted after each successful prefetch,
 * prefetches again until a successful login destroys it.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks;
import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.ActivityTaskStackUtil;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Singleton reached through getInstance; all of its mutable fields are shared by the QuickLogin
 * callbacks, the login listener and the UI click and lifecycle callbacks registered below.
 */
public class YiDunLogin {

    private final String TAG = YiDunLogin.class.getSimpleName();
    /**
     * Sent as sdk_channel_error_code for both prefetch and token failures, because those
     * QuickLogin callbacks carry only a token and a message, not a code.
     */
    private final String default_error_code = "-1800";
    /**
     * Lock for the body of login; the YDRBStatus login tag is checked before the lock is taken.
     */
    private final Object loginObject = new Object();
    /**
     * Lock for starting a prefetch; the YDRBStatus prefetch tag is checked before the lock is
     * taken.
     */
    private final Object prefetchObject = new Object();
    /**
     * With the default 3, login tries one-key while login_fail_count is 0, 1 or 2. The SNS failure
     * path forces phone-code login only once the count goes above it, that is, at 4.
     */
    public int LOGIN_FAIL_COUNT_MAX = 3;

    /**
     * Prefixed to the channel token for snsLogin's first argument, e.g. token "t1" gives
     * "yidunlogin.cn.app:t1".
     */
    private final static String yidun_client = "yidunlogin.cn.app";

    /**
     * Set in onApplicationCreate. The business id is passed to QuickLogin.getInstance, and both
     * ids go into the SNS bundle and into YiDunSDKLogParams.
     */
    private String yidun_secret_id, yidun_business_id;
    /**
     * SNS failures since the last reset; reset to 0 on application create and whenever the flow
     * falls back to phone-code login.
     */
    private int login_fail_count;
    /**
     * Null until onActivityCreate; checkNetworkStatus, prefetchMobile and thirdSDKLogin all
     * dereference it.
     */
    private QuickLogin quickLogin;
    /**
     * Token from the last successful prefetch; logout sets it to null, and thirdSDKLogin prefers
     * it to onePass's token when the two differ.
     */
    private String ydtoken;

    /**
     * timer re-runs prefetchMobile when it finishes. loginTimer and prefetchTimer are built lazily
     * and clear the matching YDRBStatus busy tag after tagTimeout if no callback did.
     */
    private CountDownTimer timer, loginTimer, prefetchTimer;
    /**
     * Holds one listener from a caller that was turned away while a prefetch was in flight; a
     * later such caller replaces it. It is notified and cleared when that prefetch ends.
     */
    private PrefetchListener prefetchListener;

    /**
     * Milliseconds; passed as both constructor arguments of loginTimer and prefetchTimer.
     */
    private final long tagTimeout = 5000;

    private YiDunLogin() {
    }

    /**
     * The JVM initialises Holder, and so creates the single instance, only on the first
     * getInstance call.
     */
    private static class Holder {
        private static final YiDunLogin ins = new YiDunLogin();
    }

    public static YiDunLogin getInstance() {
        return Holder.ins;
    }

    /**
     * Must run before onActivityCreate, which needs yidun_business_id for QuickLogin.getInstance.
     */
    public void onApplicationCreate(Application application) {
        yidun_secret_id = ThirdSDKManager.getString("yidun_secret_id");
        yidun_business_id = ThirdSDKManager.getString("yidun_business_id");
        ActivityTaskStackUtil.init(application);
        // Registers both ids with YiDunSDKLogParams before any tracking event is built from it.
        YiDunSDKLogParams.getInstance().addChannelParams(yidun_secret_id, yidun_business_id);
        login_fail_count = 0;
    }

    public void onActivityCreate(Activity activity) {
        GASDKMnanger.getGASDK().track("sdk_c_channel_init_start", YiDunSDKLogParams.getInstance().newParamsBuilder());
        // A new QuickLogin is fetched for this activity and shared with OtherLogin, so both
        // classes drive the same instance.
        quickLogin = QuickLogin.getInstance(activity, yidun_business_id);
        OtherLogin.getInstance().setQuickLoginInstance(quickLogin);

        // The listener is added to SDKCallBacks on every onActivityCreate call.
        initLoginListener();
        // Has to run before the prefetch below: prefetch success calls startTimer, which does
        // nothing while timer is null.
        initTimer();

        // 预取号（预加载数据）
        prefetchMobile();

        //获取UI自定义配置
        UnifyUiConfig unifyUiConfig = getDialogUiConfig(activity);
        // getDialogUiConfig also builds and initialises OtherLogin's layout, so OtherLogin is
        // ready once this line runs.
        quickLogin.setUnifyUiConfig(unifyUiConfig);

        GASDKMnanger.getGASDK().track("sdk_c_channel_init_success", YiDunSDKLogParams.getInstance().newParamsBuilder());
    }

    /**
     * Builds timer only when it is null, so the timer can be rebuilt after destroyTimer. onTick
     * logs whole seconds left, e.g. 100000 ms logs 100.
     */
    private void initTimer() {
        if (null == timer) {
            timer = new CountDownTimer(110 * 1000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    SDKLog.i(TAG, "SDK Login YiDunLogin timer:" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    SDKLog.i(TAG, "SDK Login YiDunLogin timer onFinish:");
                    // Fetches only if YDRBStatus no longer reports one-key support at that point;
                    // otherwise prefetchMobile just logs that the token is available.
                    prefetchMobile();
                }
            };
        }
    }

    /**
     * cancel before start restarts the countdown from its full span instead of leaving an older
     * countdown running. This does nothing after destroyTimer until initTimer builds a new timer.
     */
    private void startTimer() {
        SDKLog.i(TAG, "SDK Login YiDunLogin startTimer:" + timer);
        if (null != timer) {
            timer.cancel();
            timer.start();
        }
    }

    /**
     * Nulling the field is what makes initTimer build a fresh timer on logout.
     */
    private void destroyTimer() {
        SDKLog.i(TAG, "SDK Login YiDunLogin destroyTimer:" + timer);
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Restarts the periodic re-prefetch that a successful login destroyed, then clears one-key
     * state and prefetches again.
     */
    public void logout() {
        SDKLog.i(TAG, "SDK Login YiDunLogin logout:" + timer);
        initTimer();
        startTimer();

        // The held token is dropped with ydtoken below, so the next login must not use it.
        YDRBStatus.getInstance().removeOneKey();
        // Must come after removeOneKey: prefetchMobile skips the fetch while YDRBStatus still
        // reports one-key support.
        prefetchMobile();
        // While this flag is set, the auth activity's onDestroy reports loginFailed(5, "登录取消").
        OtherLogin.getInstance().setReturnCancelCallback(true);
        ydtoken = null;
    }

    /**
     * Each login result clears one-key state and the login tag and dismisses OtherLogin's dialog
     * before branching on the code. Every non-success branch then prefetches again, and that fetch
     * runs because removeOneKey has already cleared one-key support.
     */
    private void initLoginListener() {
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                YDRBStatus.getInstance().removeOneKey();

                OtherLogin.getInstance().dismissDialog();
                YDRBStatus.getInstance().cleanLoginTag();
                SDKLog.i(TAG, "SDK Login Listener code:" + code);

                // Code 0 is the only branch that destroys the periodic timer, so re-prefetching
                // stops until logout rebuilds it.
                if (code == 0) {
                    //登录成功, 停掉定时器
                    destroyTimer();
                    OtherLogin.getInstance().finishCodeAuthLoginActivity();
                    // The success message is the user info; its login token is blanked for tracking.
                    GASDKMnanger.getGASDK().track("sdk_c_yidun_login_succ",
                            YiDunSDKLogParams.getInstance().newParamsBuilder()
                                    .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                                    .append("sdk_login_callback_code", String.valueOf(code))
                                    .append("sdk_login_callback_msg", msg.replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"\"")));
                } else if (code == 1) {
                    //登录失败
                    GASDKMnanger.getGASDK().track("sdk_c_yidun_login_failed",
                            YiDunSDKLogParams.getInstance().newParamsBuilder()
                                    .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                                    .append("sdk_login_callback_code", String.valueOf(code))
                                    .append("sdk_login_callback_msg", msg));

                    // Starts a new fetch unless a prefetch is already in flight, in which case the
                    // busy tag turns this call away.
                    prefetchMobile();
                } else if (code == -1) {
                    //登录取消
                    GASDKMnanger.getGASDK().track("sdk_c_yidun_login_cancel",
                            YiDunSDKLogParams.getInstance().newParamsBuilder()
                                    .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                                    .append("sdk_login_callback_code", String.valueOf(code))
                                    .append("sdk_login_callback_msg", msg));

                    prefetchMobile();
                } else {
                    // Any code other than 0, 1 and -1 is tracked under the same failure event as
                    // code 1.
                    GASDKMnanger.getGASDK().track("sdk_c_yidun_login_failed",
                            YiDunSDKLogParams.getInstance().newParamsBuilder()
                                    .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                                    .append("sdk_login_callback_code", String.valueOf(code))
                                    .append("sdk_login_callback_msg", msg));

                    prefetchMobile();
                }
            }
        });
    }

    /**
     * 手机网络状态检测
     *
     * @param context
     */
    private boolean checkNetworkStatus(Context context) {
        // Returns false only when checkNetWork reports 4 or 5, and true for every other value. In
        // this class the result is only logged as sdk_network_status by login; no branch depends
        // on it.
        int net = quickLogin.checkNetWork(context, null);

        if (net == 4 || net == 5) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prefetch with no caller listener, used for background refreshes.
     */
    private void prefetchMobile() {
        prefetchMobile(null);
    }

    /**
     * Two gates apply. While the prefetch tag is set, the call only stashes a non-null listener,
     * replacing any earlier one, and returns. While one-key support is reported, nothing is
     * fetched and neither listener is called.
     */
    public void prefetchMobile(final PrefetchListener listener) {
        if (YDRBStatus.getInstance().isPrefetchTag()) {
            SDKLog.i(TAG, "Repeat call, please try again later （Prefetch Mobile）");
            if (null != listener)
                setPrefetchListener(listener);
            return;
        }

        synchronized (prefetchObject) {
            SDKLog.i(TAG, "onApplicationCreate--onGetMobileNumberStart--token :");
            if (!YDRBStatus.getInstance().isSupportOneKey()) {
                // The tag is set before the async request. resetPrefetchTag clears it after 5000
                // ms in case neither QuickLogin callback does.
                YDRBStatus.getInstance().setPrefetchTag(true);
                resetPrefetchTag();
                GASDKMnanger.getGASDK().track("event_prefetch_mobile_start", YiDunSDKLogParams.getInstance().newParamsBuilder());

                SDKLog.i(TAG, "Toekn is unavailable, need to obtain : " + YDRBStatus.getInstance().isSupportOneKey());
                quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
                    @Override
                    public void onGetMobileNumberSuccess(String token, String phoneNum) {
                        SDKLog.i(TAG, String.format("onApplicationCreate--onGetMobileNumberSuccess--mobileNumber: %s",
                                phoneNum));
                        GASDKMnanger.getGASDK().track("event_prefetch_mobile_succ",
                                YiDunSDKLogParams.getInstance().newParamsBuilder().append("event_prefetch_ydtoken", token)
                                        .append("event_prefetch_number", phoneNum));

                        // Kept so thirdSDKLogin can prefer this prefetched token. startTimer then
                        // restarts the periodic re-prefetch from its full span.
                        ydtoken = token;
                        //将预取号获取到的token存在本地变量中
                        YDRBStatus.getInstance().setSupportOneKey(token);
                        startTimer();

                        // The caller's own listener runs first, then any listener stashed by a
                        // turned-away caller; that one is cleared so it fires only once.
                        if (null != listener) {
                            listener.success(token, phoneNum);
                        }

                        if (getPrefetchListener() != null) {
                            getPrefetchListener().success(token, phoneNum);
                            cleanPrefetchListener();
                        }
                        // Clearing the tag and cancelling its 5-second timer lets the next
                        // prefetchMobile call through at once.
                        YDRBStatus.getInstance().cleanPrefetchTag();
                        clearResetPrefetchTagTimer();
                    }

                    @Override
                    public void onGetMobileNumberError(String token, String msg) {
                        SDKLog.i(TAG, String.format("onApplicationCreate--onGetMobileNumberError--token0:%s, msg: %s",
                                token, msg));
                        GASDKMnanger.getGASDK().track("event_prefetch_mobile_failed",
                                YiDunSDKLogParams.getInstance().newParamsBuilder().append("sdk_channel_error_code", default_error_code)
                                        .append("sdk_channel_error_msg", msg)
                                        .append("event_prefetch_ydtoken", token));
                        // Clearing one-key state makes the next login prefetch again rather than
                        // call onePass.
                        YDRBStatus.getInstance().removeOneKey();

                        if (null != listener) {
                            listener.failed(token, msg);
                        }
                        if (getPrefetchListener() != null) {
                            getPrefetchListener().failed(token, msg);
                            cleanPrefetchListener();
                        }
                        YDRBStatus.getInstance().cleanPrefetchTag();
                        clearResetPrefetchTagTimer();
                    }
                });
            } else {
                SDKLog.i(TAG, "Toekn is available, no need to obtain");
            }
        }
    }

    private void setPrefetchListener(PrefetchListener listener) {
        this.prefetchListener = listener;
    }

    public PrefetchListener getPrefetchListener() {
        return prefetchListener;
    }

    public void cleanPrefetchListener() {
        this.prefetchListener = null;
    }

    /**
     * The login tag blocks a second call until something clears it: thirdSDKLogin's callbacks or
     * its 5-second timer, the login listener, or the auth activity's onDestroy.
     */
    public void login(final Context context, final LoginEventData.Login login) {
        if (YDRBStatus.getInstance().isLoginTag()) {
            SDKLog.i(TAG, "Repeat call, please try again later （Login）");
            return;
        }

        synchronized (loginObject) {
            YDRBStatus.getInstance().setLoginTag(true);
            try {
                // The login data is stored in both YiDunSDKLogParams and OtherLogin before any
                // branch, so tracking and the phone-code fallback both have it.
                YiDunSDKLogParams.getInstance().setLoginData(login);
                OtherLogin.getInstance().setLoginData(login);
                YDRBStatus.getInstance().setYDAndCAStatus(false);

                GASDKMnanger.getGASDK().track("sdk_c_yidun_login_act_show",
                        YiDunSDKLogParams.getInstance().newParamsBuilder()
                                .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                                .append("sdk_network_status", String.valueOf(checkNetworkStatus(context))));

                // With the default max of 3, counts 0 to 2 take the one-key path, and count 3 or
                // more skips it and resets the count.
                if (login_fail_count < LOGIN_FAIL_COUNT_MAX) {
                    //token有效则拉起授权页，否则先预取号，预取号失败走验证码登录
                    if (YDRBStatus.getInstance().isSupportOneKey()) {
                        SDKLog.i(TAG, "Token available sign in use yd token：" + YDRBStatus.getInstance().isSupportOneKey());
                        // 使用预取号数据拉起授权页
                        thirdSDKLogin(login);
                    } else {
                        SDKLog.i(TAG, "Token unavailable prefetch number");
                        // If another prefetch is already in flight, this listener is stashed and
                        // called when that prefetch ends, so login still continues.
                        prefetchMobile(new PrefetchListener() {
                            @Override
                            public void success(String token, String phoneNum) {
                                SDKLog.i(TAG, "Prefetch number success");
                                thirdSDKLogin(login);
                            }

                            @Override
                            public void failed(String token, String msg) {
                                SDKLog.i(TAG, "Prefetch number failed");
                                // A failed prefetch sends the user to phone-code verification,
                                // using login.context cast to Activity.
                                OtherLogin.getInstance().phoneCodeVerify((Activity) login.context);
                            }
                        });
                    }
                } else {
                    SDKLog.i("login failed too much times");
                    OtherLogin.getInstance().phoneCodeVerify((Activity) login.context);
                    // Resetting the count lets the next login try one-key again.
                    login_fail_count = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                OtherLogin.getInstance().phoneCodeVerify((Activity) login.context);
            }
        }
    }

    /**
     * 一键登录取token，再用token和accessToken进行sns登录
     *
     * @param login
     */
    private void thirdSDKLogin(final LoginEventData.Login login) {
        // Closes any code-auth activity first, then starts the 5-second login-tag timer before
        // onePass, which calls back asynchronously.
        OtherLogin.getInstance().finishCodeAuthLoginActivity();
        SDKLog.i(TAG, "thirdSDKLogin number start");
        resetLoginTag();
        quickLogin.onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String token, String accessToken) {
                GASDKMnanger.getGASDK().track("sdk_c_login_by_channel_succ",
                        YiDunSDKLogParams.getInstance().newParamsBuilder()
                                .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey())));

                // The prefetched token from ydtoken, when one is held (logout clears it), wins over
                // the token handed back by onePass.
                if (ydtoken != null && !ydtoken.equals(token)) {
                    token = ydtoken;
                }
                SDKLog.i(TAG, "onApplicationCreate----onGetTokenSuccess");

                // The bundle carries the token pair and both ids to SDKSnsLogin alongside the
                // prefixed token and accessToken arguments.
                Bundle bundle = new Bundle();
                bundle.putString("ch_token", token);
                bundle.putString("ch_ac_token", accessToken);

                bundle.putString("ch_secret_id", yidun_secret_id);
                bundle.putString("ch_business_id", yidun_business_id);

                // The callback's return value goes back to SDKSnsLogin: 18 on sdkCode 0, and 17
                // otherwise.
                SDKSnsLogin.getIns().snsLogin(yidun_client + ":" + token, accessToken, bundle, new SDKCallBack.Sns() {
                    @Override
                    public int callback(int sdkCode, String msg) {
                        if (sdkCode == 0) {
                            // On SNS success the used one-key state is dropped, so the prefetch
                            // that follows fetches a new token.
                            YDRBStatus.getInstance().removeOneKey();
                            // Runs after removeOneKey, so a fresh token is fetched for the next
                            // login.
                            prefetchMobile();
                            return 18;
                        } else {
                            // Each SNS failure adds one. With the default max of 3, the fourth
                            // failure in a row forces phone-code login and resets the count to 0.
                            login_fail_count++;
                            SDKLog.i("login_fail_count：" + login_fail_count);

                            OtherLogin.getInstance().dismissDialog();
                            if (login_fail_count > LOGIN_FAIL_COUNT_MAX) {
                                SDKLog.i("login failed too much times!");
                                OtherLogin.getInstance().phoneCodeVerify((Activity) login.context);
                                login_fail_count = 0;
                            }
                            return 17;
                        }
                    }
                }, login);

                // The tag is cleared as soon as snsLogin returns, whether or not its callback has
                // run yet.
                YDRBStatus.getInstance().cleanLoginTag();
                clearResetLoginTagTimer();
            }

            @Override
            public void onGetTokenError(String token, String msg) {
                GASDKMnanger.getGASDK().track("sdk_c_login_by_channel_fail",
                        YiDunSDKLogParams.getInstance().newParamsBuilder()
                                .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                                .append("sdk_channel_error_code", default_error_code)
                                .append("sdk_channel_error_msg", msg));

                SDKLog.i(TAG, String.format("onApplicationCreate----onGetTokenError--token:%s, msg: %s", token, msg));
                // Token failure goes straight to phone-code login. One-key state is then removed
                // before prefetchMobile so that the prefetch actually runs.
                OtherLogin.getInstance().phoneCodeVerify((Activity) login.context);
                YDRBStatus.getInstance().removeOneKey();

                prefetchMobile();

                YDRBStatus.getInstance().cleanLoginTag();
                clearResetLoginTagTimer();
            }
        });
    }

    /**
     * Lets other code read the failure count that decides the one-key versus phone-code branch in
     * login.
     */
    public int getLoginFailCount() {
        return login_fail_count;
    }

    /**
     * Builds the landscape dialog-mode config. OtherLogin's layout is created and initialised
     * first, because it is added to the dialog as the "relative" custom view.
     */
    private UnifyUiConfig getDialogUiConfig(final Activity activity) {
        RelativeLayout relativeLayout = OtherLogin.getInstance().getOtherLoginLayout(activity);
        OtherLogin.getInstance().initOtherLogin(activity, relativeLayout);

        //悬浮框风格
        Resources resources = activity.getResources();

        // Each drawable is looked up by name. getIdentifier returns 0 when the name is missing,
        // and getDrawable(0) then throws Resources.NotFoundException, so all four drawables must
        // exist in the package.
        Drawable loginBg = resources.getDrawable(getDrawableResource(activity, "yidun_login_button"));

        Drawable dialogBg = resources.getDrawable(getDrawableResource(activity, "yiudn_auth_dialog_bg"));

        Drawable unCheck = resources.getDrawable(getDrawableResource(activity, "privacy_uncheck_image"));
        Drawable check = resources.getDrawable(getDrawableResource(activity, "privacy_check_image"));

        String privacyLink = ThirdSDKManager.getString("yiudn_privacy_link");
        String protocolLink = ThirdSDKManager.getString("yiudn_protocol_link");
        // An empty or null configured link falls back to the built-in default, so both protocol
        // entries always have a link.
        if (TextUtils.isEmpty(protocolLink)) {
            protocolLink = "https://terms.company.example/agreement_zh.html";
        }
        if (TextUtils.isEmpty(privacyLink)) {
            privacyLink = "https://privacy.company.example/agreement_zh.html";
        }
        // Builds the config from the two links and drawables above plus the click and lifecycle
        // callbacks below; build uses the application context.
        return new UnifyUiConfig.Builder()
                .setNavigationTitle("请选择登录方式")
                .setNavTitleSize(18)
                .setNavigationHeight(51)
                .setNavigationTitleColor(Color.parseColor("#333333"))
                .setNavigationBackgroundColor(Color.TRANSPARENT)
                .setHideNavigationBackIcon(false)
                .setHideNavigation(false)
                .setNavigationIconGravity(Gravity.START)

                //隐藏logo
                .setHideLogo(true)

                //手机号样式
                .setMaskNumberColor(Color.parseColor("#333333"))
                .setMaskNumberXOffset(119)
                .setMaskNumberTopYOffset(10)
                .setMaskNumberSize(18)

                //slogan
                .setSloganSize(10)
                .setSloganColor(Color.parseColor("#999999"))
                .setSloganTopYOffset(41)
                .setSloganXOffset(122)

                //登录按钮
                .setLoginBtnText("一键登录")
                .setLoginBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLoginBtnWidth(228)
                .setLoginBtnHeight(41)
                .setLoginBtnTextSize(16)
                .setLoginBtnXOffset(57)
                .setLoginBtnTopYOffset(69)
                .setLoginBtnBackgroundDrawable(loginBg)

                //隐私栏
                .setPrivacyTextStart("我已阅读并同意")
                .setProtocolText("《用户协议》")
                .setProtocolLink(protocolLink)
                .setProtocol2Text("《隐私政策》")
                .setProtocol2Link(privacyLink)
                .setHidePrivacyCheckBox(false)
                .setCheckBoxGravity(Gravity.TOP)
                .setPrivacyMarginLeft(10)
                .setPrivacyMarginRight(10)
                .setPrivacyTextColor(Color.parseColor("#999999"))
                .setPrivacyProtocolColor(Color.parseColor("#4B95FA"))
                .setPrivacyState(false)
                .setPrivacySize(10)
                .setPrivacyTextGravityCenter(true)
                .setCheckedImageDrawable(check)
                .setUnCheckedImageDrawable(unCheck)
                .setLandscape(true)
                .addCustomView(relativeLayout, "relative", 0, null)
                .setDialogMode(true, 342, 288, 0, 0, false)
                .setBackgroundImageDrawable(dialogBg)

                .setClickEventListener(new ClickEventListener() {
                    // Only request codes 2, 3 and 4 are handled; any other code is ignored.
                    @Override
                    public void onClick(int requestCode, int value) {
                        // Mirrors the privacy checkbox into YDRBStatus; values other than 1 and 0
                        // leave the stored state unchanged.
                        if (requestCode == 2) {//checkbox
                            if (value == 1) {
                                //选中了状态
                                YDRBStatus.getInstance().setYDCheckBoxStatus(true);
                            } else if (value == 0) {
                                //未选中状态
                                YDRBStatus.getInstance().setYDCheckBoxStatus(false);
                            }
                        } else if (requestCode == 4) {
                            //点击了登录按钮
                            if (YDRBStatus.getInstance().isYDCheckBoxStatus()) {
                                // Only with the checkbox ticked does a login-button click show
                                // OtherLogin's dialog on the stored auth activity and track the
                                // start event.
                                OtherLogin.getInstance().ydDialog(OtherLogin.getInstance().getYdLoginActivity());
                                SDKLog.i(TAG, "getDialogUiConfig----LoginButton--");

                                GASDKMnanger.getGASDK().track("sdk_c_login_by_channel_start",
                                        YiDunSDKLogParams.getInstance().newParamsBuilder()
                                                .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey())));

                            }
                            // Every login-button click, ticked or not, disarms the cancel report
                            // so a later onDestroy does not call loginFailed.
                            OtherLogin.getInstance().setReturnCancelCallback(false);
                        } else if (requestCode == 3) {
                            // Code 3 re-arms the cancel report for onDestroy.
                            OtherLogin.getInstance().setReturnCancelCallback(true);
                        }
                    }
                })
                .setActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onCreate(Activity activity) {
                        // Stores the auth activity so the login-button click can pass it to
                        // ydDialog.
                        OtherLogin.getInstance().setYdLoginActivity(activity);
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onCreate");
                    }

                    @Override
                    public void onResume(Activity activity) {
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onResume");
                        OtherLogin.getInstance().onResume(activity);
                    }

                    @Override
                    public void onStart(Activity activity) {
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onStart");
                    }

                    @Override
                    public void onPause(Activity activity) {
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onPause");
                        OtherLogin.getInstance().onPause(activity);
                    }

                    @Override
                    public void onStop(Activity activity) {
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onStop");
                    }

                    @Override
                    public void onDestroy(Activity activity) {
                        // Reports a cancel only while the flag is armed. Logout and code 3 arm it,
                        // and a login-button click disarms it.
                        if (OtherLogin.getInstance().isReturnCancelCallback()) {
                            LoginManager.getInstance().loginFailed(5, "登录取消");
                        }
                        OtherLogin.getInstance().dismissDialog();

                        // Resetting the checkbox state and the login tag lets the next dialog
                        // start unticked and lets login run again.
                        YDRBStatus.getInstance().setYDCheckBoxStatus(false);
                        YDRBStatus.getInstance().cleanLoginTag();

                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onDestroy");
                    }
                })
                .build(activity.getApplicationContext());
    }

    private int getDrawableResource(Context context, String resName) {
        // Returns 0 when no drawable of that name exists in the app's package.
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * The timer is built once and restarted on each call; clearResetLoginTagTimer cancels it when
     * a token callback has already cleared the tag.
     */
    private void resetLoginTag() {
        if (loginTimer == null) {
            loginTimer = new CountDownTimer(tagTimeout, tagTimeout) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    SDKLog.i(TAG, "resetLoginTag YDRBStatus.getInstance().cleanLoginTag()");
                    YDRBStatus.getInstance().cleanLoginTag();
                }
            };
        }
        loginTimer.start();
    }

    private void clearResetLoginTagTimer() {
        if (loginTimer != null) {
            loginTimer.cancel();
        }
    }

    /**
     * Same scheme as resetLoginTag, for the prefetch tag; prefetch callbacks cancel it through
     * clearResetPrefetchTagTimer.
     */
    private void resetPrefetchTag() {
        if (prefetchTimer == null) {
            prefetchTimer = new CountDownTimer(tagTimeout, tagTimeout) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    SDKLog.i(TAG, "resetPrefetchTag YDRBStatus.getInstance().cleanPrefetchTag()");
                    YDRBStatus.getInstance().cleanPrefetchTag();

                }
            };
        }
        prefetchTimer.start();
    }

    private void clearResetPrefetchTagTimer() {
        if (prefetchTimer != null) {
            prefetchTimer.cancel();
        }
    }

    /**
     * Callback for one prefetch; the token and phone number or message are those given by
     * QuickLogin's prefetch callbacks.
     */
    public interface PrefetchListener {
        void success(String token, String phoneNum);

        void failed(String token, String msg);
    }
}
