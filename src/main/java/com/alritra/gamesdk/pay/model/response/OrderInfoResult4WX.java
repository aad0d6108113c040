/*
 * Reads the SDK server's order answer; parse fills orderInfo, orderId, code and info in place and
 * returns this.
 */
package com.alritra.gamesdk.pay.model.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK server's order answer: {"code":0,"info":...,"orderId":...,"orderInfo":...}. orderInfo
 * is the channel's order (text, or an object kept as its JSON text); it may also sit in "data".
 * Text that is not such an object parses to code -1.
 */
public class OrderInfoResult4WX {
    public String orderInfo;
    public String orderId;
    private int code = -1;
    private String info = "";

    public OrderInfoResult4WX parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            code = json.optInt("code", -1);
            info = json.optString("info");
            JSONObject data = json.optJSONObject("data");
            // Top-level fields win, and orderInfo and orderId are read from data only when the
            // answer lacks orderInfo and has a data object. Example:
            // {"code":0,"data":{"orderInfo":"x","orderId":"7"}} gives orderInfo "x" and orderId
            // "7".
            JSONObject from = json.has("orderInfo") || data == null ? json : data;
            Object value = from.opt("orderInfo");
            // A JSON null and a missing key both give null; an object value becomes its JSON text.
            orderInfo = value == null || value == JSONObject.NULL ? null : value.toString();
            orderId = from.optString("orderId", null);
        } catch (JSONException | NullPointerException e) {
            code = -1;
            info = "订单信息错误";
            orderInfo = null;
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
