/*
 * Wires Alipay payment into the SDK's pay and extend registries and hands the actual work to the
 * AliPayEasy singleton. onApplicationCreate registers one instance of this class under several
 * pay-type keys. onActivityCreate initializes the singleton with the activity. When an order
 * response arrives, onOrderBack either reports the failure through analytics and a dialog, or
 * attaches the order info to the event and starts payment.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.third.AliPayEasy;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

public class AliPayEasySDK extends SDKPayImpl implements SDKExtend {
    /**
     * Equals one of the keys registered in onApplicationCreate, but the registrations use their
     * own literals rather than this field.
     */
    public static String payType = "tuyou.ali";
    /**
     * Set when the class loads and fetched again in onActivityCreate, so pay and command use
     * whatever getIns returned last.
     */
    private static AliPayEasy aliPayEasy = AliPayEasy.getIns();

    @Override
    public void onActivityCreate(Activity act) {
        aliPayEasy = AliPayEasy.getIns();
        // Initialization is skipped when either the singleton or the activity is null.
        if (aliPayEasy != null && act != null) {
            aliPayEasy.init(act);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The same instance is registered under seven pay types, so a PaySDKs lookup for any of
        // these keys returns this object, which onOrderBack relies on.
        PaySDKs.get().regist("alipay.app", this);
        PaySDKs.get().regist("360.ali", this);
        PaySDKs.get().regist("tuyou.ali", this);
        PaySDKs.get().regist("alibig", this);
        PaySDKs.get().regist("teyoutu.ali", this);
        PaySDKs.get().regist("alicode", this);
        PaySDKs.get().regist("ali.cn.app", this);

        ExtendSDKs.get().regist("alipay.app", this);
    }

    @Override
    protected void onOrderBack(PayEventData.PayData event) {
        String obj = (String) event.obj;
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse(obj);
        // Failure covers three cases: the response does not parse, the code is nonzero, or there
        // is no orderInfo.
        if (orderInfoResult == null || orderInfoResult.getCode() != 0 || orderInfoResult.orderInfo == null) {
            // Analytics are sent only when the event carries a pay request; the dialog below is
            // shown either way.
            if (event.payReq != null && event.payReq.pay != null) {
                String failEvent;
                if (event.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
                    failEvent = "sdk_c_pay_fail";
                } else {
                    failEvent = "sdk_c_diamond_consume_fail";
                }
                // The error message falls back to fixed text when the server info is empty.
                GASDKMnanger.getGASDK().track(EventType.PAY, failEvent, AliPayEasy.getIns().getParamsBuilder(event)
                        .append("sdk_error_msg", TextUtils.isEmpty(orderInfoResult.getInfo()) ? "orderInfoResult.getInfo() is null!" : orderInfoResult.getInfo())
                        .append("sdk_error_code", "4")
                        .append("sdk_event_type", "abnormal")
                        .append("sdk_event_tips", "lost_but_toast"));
            }
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
        } else {
            event.orderInfo = orderInfoResult.orderInfo;
            // Payment starts only when PaySDKs maps this event's pay type back to this very
            // instance; otherwise the order info is stored on the event and nothing more happens
            // here.
            if (PaySDKs.get().getSDK(event.payType.paytype).equals(this))
                pay(event);
        }
    }

    @Override
    public void pay(PayEventData.PayData event) {
        aliPayEasy.alipay(event);
    }

    @Override
    public void command(LoginEventData.Login event) {
        aliPayEasy.command(event);
    }
}
