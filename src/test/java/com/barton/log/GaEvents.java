/*
 * Parses every message logged under the tag "GASDK" in Robolectric's ShadowLog as a JSON event, in
 * log order. tracked scans that list for a given event name. The list is rebuilt on each call, so
 * it reflects the log as it stands, including any ShadowLog.clear.
 */
package com.barton.log;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The events the GA stand-in wrote to logcat (tag "GASDK"), oldest first, as the start reads them. */
public final class GaEvents {
    private GaEvents() {
    }

    public static List<JSONObject> list() {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GASDK")) {
            try {
                events.add(new JSONObject(item.msg));
            } catch (JSONException e) {
                // A message that is not JSON fails the test at once instead of being skipped.
                throw new IllegalStateException(e);
            }
        }
        return events;
    }

    public static boolean tracked(String event) {
        for (JSONObject e : list()) {
            if (event.equals(e.optString("event"))) {
                return true;
            }
        }
        return false;
    }
}
