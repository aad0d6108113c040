// Stand-in for the GA analytics SDK: one instance per project id. Each event is written as one
// JSON line to logcat (tag "GASDK"), so runs and tests can read what was sent.
package com.barton.log;

import android.util.Log;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.ebarton.ProfileType;
import com.barton.log.logapi.IGASDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GASDKFactory {
    private static final Map<String, IGASDK> INSTANCES = new HashMap<>();

    public static synchronized IGASDK getGASDK(String projectId) {
        IGASDK sdk = INSTANCES.get(projectId);
        if (sdk == null) {
            sdk = new LogcatGASDK(projectId);
            INSTANCES.put(projectId, sdk);
        }
        return sdk;
    }

    static class LogcatGASDK implements IGASDK {
        private final String projectId;
        private String userId;

        LogcatGASDK(String projectId) {
            this.projectId = projectId;
        }

        @Override
        public void track(EventType type, String event, ParamsBuilder params) {
            send(type.name(), event, params);
        }

        @Override
        public void track(String event, ParamsBuilder params) {
            send(EventType.TRACK.name(), event, params);
        }

        @Override
        public void profileTrack(ProfileType type, ParamsBuilder params) {
            send(type.name(), "profile", params);
        }

        @Override
        public void setUserId(String userId) {
            this.userId = userId;
        }

        private void send(String type, String event, ParamsBuilder params) {
            JSONObject line = new JSONObject();
            try {
                line.put("project", projectId).put("event", event).put("type", type)
                        .put("user", userId == null ? JSONObject.NULL : userId)
                        .put("params", new JSONObject(params == null
                                ? new HashMap<String, String>() : params.getParams()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Log.i("GASDK", line.toString());
        }
    }
}
