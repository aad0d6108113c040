// Stand-in for the GA analytics SDK: the calls the game makes on one analytics instance.
package com.barton.log.logapi;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.ebarton.ProfileType;

public interface IGASDK {
    void track(EventType type, String event, ParamsBuilder params);

    void track(String event, ParamsBuilder params);

    void profileTrack(ProfileType type, ParamsBuilder params);

    void setUserId(String userId);
}
