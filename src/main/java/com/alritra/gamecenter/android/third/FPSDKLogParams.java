/*
 * Lazily created singleton that starts each tracking parameter set with the fingerprint channel's
 * business id, a fixed token type and the channel version fields.
 */
package com.alritra.gamecenter.android.third;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

public class FPSDKLogParams {

    private FPSDKLogParams() {
    }

    private String businessId;

    public static FPSDKLogParams getInstance() {
        return Holder.ins;
    }

    private static class Holder {
        private final static FPSDKLogParams ins = new FPSDKLogParams();
    }

    public ParamsBuilder newParamsBuilder() {
        ParamsBuilder params = SDKParamsBuilder.newInstance();
        // Reads the field at each call, so addChannelParams must run before any builder that
        // should carry the business id.
        params.append("sdk_yidun_business_id", businessId);
        params.append("sdk_get_token_type", "fingerprint");
        params.append("sdk_channel_update_time", FPConstant.YIDUNFP_UPDATE_TIME);
        params.append("sdk_channel_version", FPConstant.YIDUNFP_CHANNEL_VERSION);
        params.append("sdk_channel_init_type", FPConstant.CHANNEL_TYPE);
        return params;
    }

    public void addChannelParams(String businessId) {
        this.businessId = businessId;
    }

}
