/*
 * Groups constants for the device-fingerprint channel: tracking event names and parameter keys,
 * result codes for token fetch, initialisation and the server, and a command action name.
 * Interface fields are implicitly public static final, so primitive and string values are inlined
 * into the classes that read them, and those classes must be recompiled after a change.
 */
package com.alritra.gamecenter.android.third;

public interface FPConstant {
    String FPID = "dunfpid";
    String YIDUNFP_ID = "yidun_fingerprint_id";
    int MINI_INTERVALS = 60;
    String CHANNEL_TYPE = "yidunzhiwen";

    //此版本信息及更新时间需要与设备指纹Jar包的的版本号、下载时间保持一致
    String YIDUNFP_UPDATE_TIME = "2022-10-10";
    /**
     * FPSDKLogParams appends CHANNEL_TYPE, YIDUNFP_UPDATE_TIME and this value to every tracking
     * parameter set it builds.
     */
    String YIDUNFP_CHANNEL_VERSION = "NEDevice-SdkRelease_v1.7.9_202209051346";

    /**
     * Parameter names for tracking. FPSDKLogParams writes the business-id and token-type keys as
     * literal strings, not through these fields, so renaming a value here does not change those
     * logs.
     */
    public interface eventKey{
        String SDK_GET_TOKEN_TYPE = "sdk_get_token_type";
        String SDK_YIDUN_BUSINESS_ID = "sdk_yidun_business_id";
        String SDK_YIDUN_DEVICE_ID = "sdk_yidun_device_id";
        String SDK_YIDUN_TRACK_ID = "sdk_yidun_device_track_id";
    }

    /**
     * Event names for tracking fingerprint token and device-id requests, each as a start, success
     * and failure triple.
     */
    public interface event{
        String SDK_C_GET_FINGERPRINT_TOKEN_SUCCESS = "sdk_c_get_yidun_token_succ";
        String SDK_C_GET_FINGERPRINT_TOKEN_FAIL = "sdk_c_get_yidun_token_fail";
        String SDK_C_GET_FINGERPRINT_TOKEN_START = "sdk_c_get_yidun_token_start";
        String SDK_C_GET_YIDUN_DEVICE_START = "sdk_c_get_yidun_device_start";
        String SDK_C_GET_YIDUN_DEVICE_SUCC = "sdk_c_get_yidun_device_succ";
        String SDK_C_GET_YIDUN_DEVICE_FAIL = "sdk_c_get_yidun_device_fail";
    }

    /**
     * 获取token错误码 通过FPSDK.getToken(FPAuthInfo authInfo)接口返回的错误码
     */
    public interface getTokenResultCode {
        // 200：获取Token成功，可以在接口的返回值FPResultInfo.getData()中获取密文。
        public static final int SUCC = 200;

        // # 401：对应的businessId找不到或者不存在，请务必检查businessId是否正确。
        public static final int FORBIDDEN_BUSINESSID = 401;

        // # 410：获取token签名校验失败，请检查是否正确设置了秘钥。
        public static final int SIGNATURE_FAILURE = 410;

        // # 1003：调用getToken前没有调用init：接口或SDK初始化异常。
        public static final int INIT_ERROR_OR_NOT = 1003;

        // # 201：当前SDK处于离线模式，请务必调用getOfflineToken: businessid: callback: 接口来获取用于离线查询的token。
        public static final int OFFLINE_SUCC = 201;

        // # 1000：获取token异常。请将错误码错误信息提交工单。
        public static final int LOCAL_ERROR = 1000;

        public static final int SERVER_ERROR = 1005;

        // # 1002：解析错误，请将错误码错误信息提交工单。
        public static final int SERVER_ANALYZE_ERROR = 1002;
    }

    /**
     * 初始化设备指纹返回错误码
     */
    public interface initResultCode {
        // # 200：初始化成功。
        public static final int SUCC = 200;
        // # 1007：初始化失败，传入的参数异常。
        public static final int PARAM_ABNORMAL = 1007;
        // # 1008：初始化失败，连接异常，联系易盾技术处理。
        public static final int PROCESS_ABNORMAL = 1008;
        // # 1009：初始化失败，url异常，联系易盾技术处理。
        public static final int URL_ABNORMAL = 1009;
        // # 1010：初始化失败，so异常，联系易盾技术处理。
        public static final int SO_ABNORMAL = 1010;
        // # 1011：初始化失败，其他异常，联系易盾技术处理。
        public static final int ABNORMAL = 1011;
    }

    /**
     * 服务端返回结果
     */
    public interface sdkServerResultCode {
        // # 服务成功的返回码
        public final String SUCC = "0";
        // # 请检查签名是否有延迟现象
        public final String STOP = "101004";

    }

    /**
     * commandAction
     */
    public interface commandAction {
        /**
         * Unlike the integer result codes above, the action and server codes in this file are
         * strings and need equals for comparison.
         */
        public final String GET_FINGERPOINT_ID = "GET_FINGERPOINT_ID";
    }
}
