// Stand-in for the NetEase device-fingerprint SDK's token callback (com.netease.mobsec.xs).
package com.netease.mobsec.xs;

import com.netease.mobsec.xs.network.Result;

public interface NECallback {
    void onResult(Result result);
}
