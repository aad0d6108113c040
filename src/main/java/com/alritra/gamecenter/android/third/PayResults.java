/*
 * Shared by the pay channels. paramsOf builds the analytics params of a payment from the event.
 * report tracks one pay event under a name derived from the product type and result code, toasts
 * failures, and passes the code and message to event.callback.
 */
package com.alritra.gamecenter.android.third;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

/**
 * What the pay channels (AliPayEasy, CWeiXin) share: the tracking fields of a payment and the
 * report of its result.
 */
final class PayResults {
    /** Told to the caller: paid, cancelled by the user, failed. */
    static final int PAID = 0;
    static final int CANCELLED = -1;
    static final int FAILED = 1;

    private PayResults() {
    }

    /** The common params plus the pay type, the SDK's order id and the product. */
    static ParamsBuilder paramsOf(PayEventData.PayData event) {
        ParamsBuilder builder = SDKParamsBuilder.newInstance();
        // Null parts fall back to an empty string, so every appended value is non-null.
        builder.append("sdk_pay_type", event.payType == null || event.payType.paytype == null ? "" : event.payType.paytype);
        // The SDK order id is parsed from event.obj only when obj is a String.
        if (event.obj instanceof String) {
            String orderId = new OrderInfoResult4WX().parse((String) event.obj).orderId;
            builder.append("sdk_order_id", orderId == null ? "" : orderId);
        }
        if (event.payReq != null && event.payReq.pay != null) {
            PayEventData.Pay pay = event.payReq.pay;
            builder.append("sdk_product_id", pay.productId == null ? "" : pay.productId)
                    .append("sdk_product_price", String.valueOf(pay.price))
                    .append("sdk_cp_order_id", pay.cpOrderId == null ? "" : pay.cpOrderId)
                    .append("sdk_product_type", String.valueOf(event.payReq.productType));
        }
        return builder;
    }

    /**
     * Tracks the result (sdk_c_pay_* for a direct charge, sdk_c_diamond_consume_* otherwise),
     * shows a failure to the user and tells event.callback.
     */
    static void report(PayEventData.PayData event, int code, String msg) {
        SDKLog.i("PayResults", "pay result " + code + " " + msg);
        // A missing payReq counts as a direct charge. Code CANCELLED with a non-direct product
        // type gives sdk_c_diamond_consume_cancel, and code PAID with no payReq gives
        // sdk_c_pay_succ.
        boolean direct = event.payReq == null || event.payReq.productType == PayEventData.ProductType.CHARGE_DIRECT;
        String name = (direct ? "sdk_c_pay_" : "sdk_c_diamond_consume_")
                + (code == PAID ? "succ" : code == CANCELLED ? "cancel" : "fail");
        GASDKMnanger.getGASDK().track(EventType.PAY, name, paramsOf(event)
                .append("sdk_error_code", String.valueOf(code))
                .append("sdk_error_msg", String.valueOf(msg)));
        // Only failures are toasted; cancellations stay silent.
        if (code == FAILED) {
            SDKToast.Toast(msg);
        }
        if (event.callback != null) {
            event.callback.callback(code, msg);
        }
    }
}
