/*
 * Shared string keys for the quick-login flow. They cover analytics event names for login page
 * show and hide, SMS send and verify, number prefetch, and login success, failure and cancel, plus
 * parameter keys and status flags attached to them. The values are plain literals, so any code
 * matching on them depends on these exact spellings.
 */
package com.alritra.gamecenter.android.third;

public interface YiDunConstant {
    String YIDUN_CHANNEL_VERSION = "io.github.yidun:quicklogin:3.1.7";
    String YIDUN_UPDATE_TIME = "2022-07-29";
    String SDK_FLAG_SUPPORT_ONE_KEY = "sdk_flag_support_one_key";   // 当前是否是一键登录有效
    String SDK_NETWORK_STATUS = "sdk_network_status";   // 当前手机的网络状态
    String SDK_LOGIN_CALLBACK_CODE = "sdk_login_callback_code";  // 三网的登录回调码
    String SDK_LOGIN_CALLBACK_MSG = "sdk_login_callback_msg";   // 三网的登录回调信息

    /**
     * These event names carry the sdk_c_ prefix, unlike the prefetch events below, which start
     * with event_.
     */
    String EVENT_YIDUN_LOGIN_ACT_SHOW = "sdk_c_yidun_login_act_show";
    String EVENT_YIDUN_LOGIN_ACT_HIDE = "sdk_c_yidun_login_act_hide";
    String EVENT_AUTH_INIT_OTHER_LOGIN_VIEW = "sdk_c_auth_init_other_login_view";
    String EVENT_AUTH_ONCREATE = "sdk_c_auth_activity_oncreate";
    /**
     * Sending and verifying an SMS code each have a start, a success and a failure event.
     */
    String EVENT_SEND_SMS_START = "sdk_c_yidun_send_sms_start";
    String EVENT_SEND_SMS_SUCC = "sdk_c_yidun_send_sms_succ";
    String EVENT_SEND_SMS_FAILED = "sdk_c_yidun_send_sms_failed";
    String EVENT_AUTH_CLICK_OTHER_LOGIN_VIEW = "sdk_c_auth_click_other_login_view";
    String EVENT_VERIFY_SMS_START = "sdk_c_yidun_verify_sms_start";
    String EVENT_VERIFY_SMS_SUCC = "sdk_c_yidun_verify_sms_succ";
    String EVENT_VERIFY_SMS_FAILED = "sdk_c_yidun_verify_sms_failed";
    /**
     * Prefetch has start, success and failure events, followed by separate events for receiving
     * the token and the number.
     */
    String EVENT_PREFETCH_MOBILE_START = "event_prefetch_mobile_start";
    String EVENT_PREFETCH_MOBILE_SUCC = "event_prefetch_mobile_succ";
    String EVENT_PREFETCH_MOBILE_FAILED = "event_prefetch_mobile_failed";
    String EVENT_PREFETCH_YDTOKEN = "event_prefetch_ydtoken";  // 获取到易盾token
    String EVENT_PREFETCH_NUMBER = "event_prefetch_number";  // 获取到易盾号码
    /**
     * The PARAMS_ entries are parameter names rather than event names, split into view_ and
     * string_ families.
     */
    String PARAMS_CLICK_VIEW_NAME = "click_view_name";
    String PARAMS_VIEW_PHONE_NUMBER = "view_phone_number";
    String PARAMS_VIEW_PHONE_CODE = "view_phone_code";
    String PARAMS_VIEW_VERIFY_CODE = "view_verify_code";
    String PARAMS_PHONE_NUMBER = "string_phone_number";
    String PARAMS_PHONE_CODE = "string_phone_code";
    String PARAMS_PHONE_REGX = "string_phone_regx";
    String PARAMS_PRIVACY_CB_STATE = "privacy_cb_state";
    String PARAMS_SEND_SMS_RESP = "send_sms_resp";
    String PARAMS_VERIFY_SMS_RESP = "verify_sms_resp";
    /**
     * These outcome events close the flow: login success or failure, the end of number or code
     * entry, and cancellation.
     */
    String SDK_C_YIDUN_LOGIN_SUCC = "sdk_c_yidun_login_succ";
    String SDK_C_YIDUN_LOGIN_FAILED = "sdk_c_yidun_login_failed";
    String SDK_C_ENTER_NUMBER_END = "sdk_c_enter_number_end";
    String SDK_C_ENTER_CODE_END = "sdk_c_enter_code_end";  // 验证码页面手动取消
    String SDK_C_YIDUN_LOGIN_CANCEL = "sdk_c_yidun_login_cancel";  // 易盾登录页手动取消登录
}
