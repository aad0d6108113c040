/*
 * Base class for pay adapters, with empty lifecycle hooks so a subclass overrides only what it
 * needs. requestOrder builds the order form from the event, the signed-in uid and
 * getExtraParamsMap, and sends it on an IO thread. It then calls onOrderBack on the main thread
 * exactly once per request, with either the server's answer or a failure object. The event object
 * is shared between the two steps: requestOrder writes event.obj before each onOrderBack call.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A pay adapter. requestOrder asks the SDK server for the order and hands its answer, as JSON
 * text in event.obj, to onOrderBack on the main thread; a failed request hands over
 * {"code":-1,"info":<the error>}.
 */
public abstract class SDKPayImpl implements SDK {
    /** Order path on the SDK server. */
    public static final String ORDER_PATH = "/pay/order";

    /**
     * Entry point for a payment; the event carries the pay type and the requested product that
     * requestOrder reads.
     */
    public abstract void pay(PayEventData.PayData event);

    /**
     * Runs on the main thread with event.obj set to the JSON text of the answer or of the failure
     * object. An exception thrown here reaches onError, which then only logs it.
     */
    protected abstract void onOrderBack(PayEventData.PayData event);

    /**
     * Extra fields of the order request; adapters add theirs to this map.
     */
    protected HashMap<String, String> getExtraParamsMap() {
        // Returns a new map on every call, so an override may build and return its own. Its
        // entries are added after the product fields and replace any field with the same key; for
        // example, a "price" entry overrides the event's price.
        return new HashMap<>();
    }

    /**
     * Reads a config string by name through ThirdSDKManager; a missing resource gives "".
     */
    public String getString(String key) {
        return ThirdSDKManager.getString(key);
    }

    public void requestOrder(final PayEventData.PayData event) {
        // plainPost drops Bundle values that are null, so a missing pay type or product field is
        // not sent at all.
        Bundle params = new Bundle();
        params.putString("uid", SDKWrapper.getInstance().getUid());
        params.putString("paytype", event.payType == null ? null : event.payType.paytype);
        if (event.payReq != null) {
            // productType and the numeric fields go as text through String.valueOf; for example,
            // count 2 becomes "2".
            params.putString("product_type", String.valueOf(event.payReq.productType));
            PayEventData.Pay pay = event.payReq.pay;
            if (pay != null) {
                params.putString("product_id", pay.productId);
                params.putString("product_name", pay.productName);
                params.putString("product_desc", pay.productDesc);
                params.putString("price", String.valueOf(pay.price));
                params.putString("count", String.valueOf(pay.count));
                params.putString("cp_order_id", pay.cpOrderId);
                params.putString("extra", pay.extra);
            }
        }
        for (Map.Entry<String, String> e : getExtraParamsMap().entrySet()) {
            params.putString(e.getKey(), e.getValue());
        }
        // The path is appended to the server base URL. The request runs on an IO thread and the
        // callbacks run on the main thread, so onOrderBack may touch views.
        ApiHelper.getInstance().plainPost(Http.getServerUrl() + ORDER_PATH, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    // Set once onNext has run. RxJava calls onError when onNext throws, and this
                    // flag keeps that onError from calling onOrderBack a second time.
                    private boolean delivered;

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e("order request failed", e);
                        if (delivered) {
                            // onOrderBack itself threw; the answer was handed over already.
                            return;
                        }
                        // Builds the failure answer; for example, an error with message "timeout"
                        // gives {"code":-1,"info":"timeout"}. A null message becomes the text
                        // "null" through String.valueOf.
                        JSONObject failure = new JSONObject();
                        try {
                            failure.put("code", -1);
                            failure.put("info", String.valueOf(e.getMessage()));
                        } catch (JSONException ignored) {
                            // put with a non-null key and a plain value does not throw
                        }
                        event.obj = failure.toString();
                        onOrderBack(event);
                    }

                    @Override
                    public void onNext(JSONObject answer) {
                        delivered = true;
                        // The answer is passed as text rather than as the JSONObject, so event.obj
                        // holds the same type on success and on failure.
                        event.obj = answer.toString();
                        onOrderBack(event);
                    }
                });
    }

    /**
     * Not declared by SDK; a no-op that subclasses may override.
     */
    public void onActivityDestroy(Activity act) {
    }

    /**
     * The SDK hooks are all empty here, so a pay adapter overrides only the ones it uses.
     */
    @Override
    public void onActivityCreate(Activity act) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
