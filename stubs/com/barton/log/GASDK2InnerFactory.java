// Stand-in for the GA analytics SDK's factory that takes a whole configuration.
package com.barton.log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.logapi.IGASDK;

public class GASDK2InnerFactory {
    public static IGASDK createGASDK(GAConfiguration config) {
        return GASDKFactory.getGASDK(config.projectId);
    }
}
