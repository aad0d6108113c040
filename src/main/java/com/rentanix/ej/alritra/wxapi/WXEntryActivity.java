/*
 * Entry screen that WeChat opens to return results: every incoming intent, first or new, goes to
 * CWeiXin.handleIntent with this activity as the handler, and onResp passes the answer to CWeiXin
 * before closing.
 */
package com.rentanix.ej.alritra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alritra.gamecenter.android.third.CWeiXin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answers to login and share requests come back here; each is handed to CWeiXin and
 * the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery for any later reader.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        CWeiXin weiXin = CWeiXin.getInstance();
        // With no CWeiXin instance, or when it does not accept the intent, no callback will
        // arrive, so the activity closes here instead of staying open and empty.
        if (weiXin == null || !weiXin.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start from WeChat are not acted on; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        CWeiXin.getInstance().onResp(resp);
        finish();
    }
}
