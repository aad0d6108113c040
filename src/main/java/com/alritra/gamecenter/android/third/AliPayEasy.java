/*
 * Alipay payment channel, a singleton holding a weak reference to the activity given to init.
 * alipay runs PayTask.payV2 on an IO thread, maps Alipay's resultStatus to the PAID, CANCELLED or
 * FAILED codes on the main thread, and reports through PayResults. command answers every extend
 * request with code 1.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ActivityTaskStackUtil;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Alipay app payments through the Alipay SDK's PayTask.
 */
public class AliPayEasy {
    private static final AliPayEasy ins = new AliPayEasy();

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static AliPayEasy getIns() {
        return ins;
    }

    public void init(Activity act) {
        activity = new WeakReference<>(act);
    }

    /**
     * Pays event.orderInfo off the main thread; the result is tracked and told to event.callback
     * on the main thread: 0 paid, -1 cancelled, 1 failed.
     */
    public void alipay(final PayEventData.PayData event) {
        // The activity from init wins; when it is gone or init was never called, the top activity
        // of the task stack is used instead.
        final Activity act = activity.get() != null ? activity.get() : ActivityTaskStackUtil.getTopActivity();
        // With no activity or no order info, the payment fails at once through PayResults and
        // PayTask is never started.
        if (act == null || TextUtils.isEmpty(event.orderInfo)) {
            PayResults.report(event, PayResults.FAILED, act == null ? "no activity to pay from" : "订单信息错误");
            return;
        }
        Observable.fromCallable(() -> new PayTask(act).payV2(event.orderInfo, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    String status = answer.get("resultStatus");
                    // Status 9000 counts as paid, with Alipay's result text as the message, and
                    // 6001 counts as cancelled. Any other status, including a missing one, is a
                    // failure that carries the status and the memo.
                    if ("9000".equals(status)) {
                        PayResults.report(event, PayResults.PAID, answer.get("result"));
                    } else if ("6001".equals(status)) {
                        PayResults.report(event, PayResults.CANCELLED, "支付取消");
                    } else {
                        PayResults.report(event, PayResults.FAILED, "支付失败:" + status + " " + answer.get("memo"));
                    }
                }, e -> PayResults.report(event, PayResults.FAILED, "支付失败:" + e.getMessage()));
    }

    public void command(LoginEventData.Login event) {
        if (event.extend != null) {
            event.extend.callback(1, "ExtendInfo is not exist");
        }
    }

    public ParamsBuilder getParamsBuilder(PayEventData.PayData event) {
        return PayResults.paramsOf(event);
    }
}
