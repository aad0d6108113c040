/*
 * Plain payload holders passed with payment events: the game fills a PayReq (a Pay plus its
 * ProductType), a channel is named by PayType, and PayData bundles both with the server's order
 * answer, the channel order info and the callback told the result. The classes hold no logic, and
 * event handlers read and write the public fields directly.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Payloads of a payment: what the game asks for (PayReq), the channel (PayType) and, once the SDK
 * server made the order, its answer (obj) and order info.
 */
public class PayEventData {

    public enum ProductType {
        /** Buys with money directly. */
        CHARGE_DIRECT,
        /** Buys diamonds that are consumed for the product. */
        DIAMOND_CONSUME
    }

    public static class Pay {
        public String productId;
        public String productName;
        public String productDesc;
        /** Price in fen (1/100 yuan). */
        public int price;
        /**
         * Defaults to 1, so a request that never sets count buys a single item.
         */
        public int count = 1;
        /** The game's own order id. */
        public String cpOrderId;
        /** Passed back to the game server unchanged. */
        public String extra;
    }

    public static class PayReq {
        public Pay pay;
        /**
         * CHARGE_DIRECT unless the game sets otherwise, so a PayReq built without a type is a
         * direct money purchase.
         */
        public ProductType productType = ProductType.CHARGE_DIRECT;
    }

    public static class PayType {
        /** Key in PaySDKs, e.g. "alipay.app" or "weixin". */
        public String paytype;

        public PayType() {
        }

        public PayType(String paytype) {
            this.paytype = paytype;
        }
    }

    public static class PayData {
        /** The SDK server's order answer as JSON text, handed to onOrderBack. */
        public Object obj;
        public PayReq payReq;
        public PayType payType;
        /** The channel's order info from the order answer. */
        public String orderInfo;
        /** Told the pay result (0 = paid). */
        public SDKCallBack.Extend callback;
    }
}
