package com.rentanix.ej.alritra.wxapi;

/**
 * WeChat's answers to pay requests come back here; like WXEntryActivity, each is handed to
 * CWeiXin and the activity closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
