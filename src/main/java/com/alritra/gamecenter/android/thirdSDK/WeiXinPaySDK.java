/*
 * Connects WeChat login, payment, sharing and mini-program features to the SDK's registries and
 * event bus, and passes each call on to a CWeiXin object. onApplicationCreate has to run first,
 * because it creates that object and registers this instance under "weixin" and "weixinPay".
 * onActivityCreate subscribes event-bus handlers that forward share and user-info requests to
 * CWeiXin, and they skip the request while it is null. Order responses go through onOrderBack,
 * which either reports a failure or attaches the order info and calls pay. login, switchLogin,
 * pay, command and exit call CWeiXin directly, so they depend on onApplicationCreate having run.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.WeixinShareData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult4WX;

import java.util.HashMap;

/**
 * Description: 微信登录、支付接入
 */
public class WeiXinPaySDK extends SDKPayImpl implements SDKLogin, SDKExtend, SDKDestroy {
    /**
     * Used as the registry key in onApplicationCreate and compared with the forced login SDK name
     * in switchLogin.
     */
    public static String sdkName = "weixin";
    /**
     * Null until onApplicationCreate creates it.
     */
    private CWeiXin cWeiXin;

    @Override
    protected void onOrderBack(PayEventData.PayData event) {
        String obj = (String) event.obj;
        OrderInfoResult4WX orderInfoResult = new OrderInfoResult4WX().parse(obj);

        // Failure is a nonzero code or a missing orderInfo; the parsed result is used without a
        // null check.
        if (orderInfoResult.getCode() != 0 || orderInfoResult.orderInfo == null) {
            if (event.payReq != null && event.payReq.pay != null) {
                String failEvent;
                if (event.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {
                    failEvent = "sdk_c_pay_fail";
                } else {
                    failEvent = "sdk_c_diamond_consume_fail";
                }
                // The server info is passed as the error message unchanged, with no fallback text.
                GASDKMnanger.getGASDK()
                        .track(EventType.PAY, failEvent, CWeiXin.getInstance().getParamsBuilder(event)
                                .append("sdk_error_msg", orderInfoResult.getInfo())
                                .append("sdk_error_code", "4")
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_event_tips", "lost_but_toast"));
            }
            // The dialog is shown on every failure, even when no analytics event was sent.
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(), null);
        } else {
            event.orderInfo = orderInfoResult.orderInfo;
            // Payment starts only when the registry maps the event's pay type to this instance.
            if (PaySDKs.get().getSDK(event.payType.paytype).equals(this))
                pay(event);
        }
    }

    @Override
    protected HashMap<String, String> getExtraParamsMap() {
        // Begins from the base class map and adds the WXAPPID configuration value under the key
        // "wxappId".
        HashMap<String, String> map = super.getExtraParamsMap();
        String wxappId = getString("WXAPPID");
        map.put("wxappId", wxappId);
        return map;
    }

    @Override
    public void onActivityCreate(Activity act) {
        // Each handler reads cWeiXin when the event fires, so events that arrive before
        // onApplicationCreate are dropped silently.
        EventBus.subscribe("WEIXIN_SHARE_URL", new EventHandler<WeixinShareData.UrlData>() {
            @Override
            public void call(WeixinShareData.UrlData event) {
                if (cWeiXin != null)
                    cWeiXin.SendApp(event.title, event.des, event.picRes, event.url, event.type, event.picResPath);
            }
        });
        EventBus.subscribe("WEIXIN_SHARE_PICTURE", new EventHandler<WeixinShareData.PicData>() {
            @Override
            public void call(WeixinShareData.PicData event) {
                if (cWeiXin != null)
                    cWeiXin.SendPicToWeChat(event.path, event.type);
            }
        });
        // User-info requests are forwarded to CWeiXin to fetch the WeChat SNS user info for the
        // given model.
        EventBus.subscribe("NET_SET_USERINFO_WEIXIN", new EventHandler<GameUtilModel.USERINFO>() {
            @Override
            public void call(GameUtilModel.USERINFO event) {
                if (cWeiXin != null) {
                    cWeiXin.getSnsUserInfo(event);
                }
            }
        });
        // 微信小程序分享接口接入
        EventBus.subscribe("WEIXIN_SHARE_MINI", new EventHandler<WeixinShareData.MiniData>() {
            @Override
            public void call(WeixinShareData.MiniData miniData) {
                if (cWeiXin != null)
                    cWeiXin.ShareWXMiniProgram(miniData.url, miniData.miniProgramType, miniData.appId, miniData.miniPath, miniData.title, miniData.des, miniData.picResPath);
            }
        });
        // Launching a mini program uses only appId, miniPath and miniProgramType from MiniData;
        // the share fields are ignored.
        EventBus.subscribe("WEIXIN_LAUNCH_MINI", new EventHandler<WeixinShareData.MiniData>() {
            @Override
            public void call(WeixinShareData.MiniData miniData) {
                if (cWeiXin != null)
                    cWeiXin.LaunchMiniProgram(miniData.appId, miniData.miniPath, miniData.miniProgramType);
            }
        });
        // Video sharing reuses the UrlData payload of URL sharing and forwards the same six
        // fields.
        EventBus.subscribe("WEIXIN_SHARE_VIDEO", new EventHandler<WeixinShareData.UrlData>() {
            @Override
            public void call(WeixinShareData.UrlData event) {
                if (cWeiXin != null)
                    cWeiXin.SendVideoToWeChat(event.title, event.des, event.picRes, event.url, event.type, event.picResPath);
            }
        });
    }

    /**
     * Empty, so the subscriptions made in onActivityCreate are not removed here.
     */
    @Override
    public void onActivityDestroy(Activity act) {
    }

    @Override
    public void login(LoginEventData.Login event) {
        cWeiXin.login(event);
    }


    @Override
    public void switchLogin(LoginEventData.Login event) {
        // The token is cleared before the branch, so both the WeChat re-login and the fallback
        // start without the old WeChat token.
        cWeiXin.clearToken();
        // Logs in again through WeChat only when the forced login SDK is "weixin" or "weixinPay",
        // ignoring case. Otherwise it falls back to the alritra login.
        if (sdkName.equalsIgnoreCase(SDKWrapper.getInstance().getForceLoginSDKName()) || "weixinPay".equalsIgnoreCase(SDKWrapper.getInstance().getForceLoginSDKName())) {
            // For example, a forced name of "WEIXIN" or "WeixinPay" leads here.
            login(event);
        } else {
            LoginManager.getInstance().switchAlritra();
        }
    }

    @Override
    public void pay(PayEventData.PayData event) {
        cWeiXin.AppPay(event);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Built with the Application; every delegating method below needs it.
        cWeiXin = new CWeiXin(application);
        PaySDKs.get().regist(sdkName, this);
        LoginSDKs.get().regist(sdkName, this);

        // "weixinPay" is registered for login, extend and destroy, but payment is registered only
        // under "weixin".
        LoginSDKs.get().regist("weixinPay", this);
        ExtendSDKs.get().regist("weixinPay", this);
        DestroySDKs.get().regist("weixinPay", this);
        DestroySDKs.get().regist("weixin", this);
    }

    @Override
    public void command(LoginEventData.Login event) {
        cWeiXin.command(event.thirdExtendInfo, event.extend);
    }

    @Override
    public void exit(LoginEventData.Login... loginData) {
        // Exit only clears the WeChat token; the loginData arguments are not read.
        cWeiXin.clearToken();
    }
}
