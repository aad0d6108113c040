// Stand-in for the Alipay SDK's PayTask together with the Alipay app it hands the payment to. The
// served SDK (com.alipay.sdk:alipaysdk-android) cannot return here: without the Alipay app its
// payV2 opens Alipay's H5 page and blocks the calling thread until that page closes. This plain
// billing stand-in answers as the SDK does when the user leaves without paying ("6001"), unless a
// test's own call to setNextResultStatus says otherwise for the next payment.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Returns from payV2 at once, with no payment screen or network, with the status set through
 * setNextResultStatus (else 6001), and ignores showLoading. The Alipay SDK instead blocks the
 * calling thread until its payment screen closes, shows a loading indicator when showLoading is
 * true, and adds sign and sign_type to a successful result.
 */
public class PayTask {
    private static final String TAG = "PayTaskStandIn";
    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the result status ("9000" paid, "6001" cancelled, "4000" failed...) of the next payV2. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    /**
     * Pays the order described by orderInfo (Alipay's "key=value&..." order string). Returns the
     * keys the SDK returns: resultStatus, result and memo; a paid result names the order's
     * out_trade_no (from the JSON in biz_content).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        Map<String, String> result = new HashMap<>();
        String status;
        String tradeNo = tradeNo(orderInfo);
        if (orderInfo == null || orderInfo.isEmpty()) {
            status = "4001";
        } else {
            status = takeResultStatus();
        }
        result.put("resultStatus", status);
        if ("9000".equals(status)) {
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                    + "\"out_trade_no\":\"" + (tradeNo == null ? "" : tradeNo) + "\"}}");
            result.put("memo", "");
        } else {
            result.put("result", "");
            result.put("memo", "4001".equals(status) ? "order info is empty"
                    : "6001".equals(status) ? "user cancelled" : "payment failed");
        }
        Log.i(TAG, "payV2 " + (tradeNo == null ? "" : tradeNo) + " -> " + result);
        return result;
    }

    private static String tradeNo(String orderInfo) {
        String biz = param(orderInfo, "biz_content");
        try {
            return biz == null ? null
                    : new JSONObject(URLDecoder.decode(biz, StandardCharsets.UTF_8)).optString("out_trade_no", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String param(String orderInfo, String key) {
        if (orderInfo == null) {
            return null;
        }
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }
}
