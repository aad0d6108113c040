/*
 * Checks that LogNetMsgCenter.reportLog enriches each event with device, network and game fields,
 * reading the logged JSON back through GaEvents. Robolectric shadows first give the device a
 * carrier name and an active network. The test then initializes the singleton, sets a device ID
 * and reports twice: once on LTE with its own params, and once on Wi-Fi after MQTT settings and a
 * user ID are set.
 */
package com.alritra.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alritra.survey.bean.MqttConfig;
import com.alritra.survey.net.LogNetMsgCenter;
import com.barton.log.GaEvents;
import com.barton.log.ebarton.BaseUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogNetMsgCenterTest {

    /**
     * Takes the newest logged event and asserts its name. A report that logged nothing new, or
     * logged under another name, therefore fails here instead of yielding an older event.
     */
    private static JSONObject lastEvent(String name) throws Exception {
        List<JSONObject> events = GaEvents.list();
        JSONObject event = events.get(events.size() - 1);
        assertEquals(name, event.getString("event"));
        return event;
    }

    @Test
    public void reportLogAddsDeviceAndGameFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("CarrierX");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A connected mobile network of subtype LTE, which the first report must describe as "4g".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        LogNetMsgCenter center = LogNetMsgCenter.getIns();
        center.init(new SurveyManager(new SurveyManager.SurveyConfig(true)), app, BaseUrl.CN, "channel");
        center.setDeviceId("dev-1");

        long before = System.currentTimeMillis();
        Map<String, String> own = new HashMap<>();
        own.put("k", "v");
        center.reportLog("e", own);
        JSONObject params = lastEvent("e").getJSONObject("params");
        assertEquals("v", params.getString("k"));
        assertEquals("dev-1", params.getString("device_id"));
        assertEquals("4g", params.getString("network_type"));
        assertEquals("CarrierX", params.getString("phone_carrier"));
        // event_time is a string of epoch milliseconds, no earlier than the clock read just before
        // reporting.
        assertTrue(Long.parseLong(params.getString("event_time")) >= before);
        // Without MQTT settings, no sdk_name is added; the second report shows it appearing along
        // with them.
        assertFalse(params.has("sdk_name"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        center.setMqttInfo(new MqttConfig("ns", 7, 9, "client", "project"));
        center.setUserId("user-1");
        // Null own params are accepted, and the added fields are still present.
        center.reportLog("e2", null);
        JSONObject event = lastEvent("e2");
        assertEquals("user-1", event.getString("user"));
        params = event.getJSONObject("params");
        assertEquals("wifi", params.getString("network_type"));
        // Key and expected value pairs, read two at a time by the loop below. The numbers 7 and 9
        // given to MqttConfig come back as strings.
        String[] expected = {"sdk_namespace", "ns", "cloud_id", "7", "game_id", "9", "client_id", "client",
                "project_id", "project", "sdk_name", "survey", "sdk_is_debug", "true"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i + 1], params.getString(expected[i]));
        }
        // Only the presence of sdk_version is checked, not its value.
        assertTrue(params.has("sdk_version"));
    }
}
