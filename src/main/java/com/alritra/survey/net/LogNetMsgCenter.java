/*
 * Sends analytics events through one shared instance obtained from getIns. init must run first: it
 * keeps the application context, copies the debug flag from the survey config and builds the SDK
 * client that reportLog and setUserId call. setMqttInfo and setDeviceId store values that every
 * later reportLog attaches. Until setMqttInfo is called, events carry no common SDK fields.
 */
package com.alritra.survey.net;

import android.app.Application;

import com.barton.log.GASDK2InnerFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;
import com.alritra.survey.SurveyManager;
import com.alritra.survey.bean.MqttConfig;
import com.alritra.survey.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class LogNetMsgCenter {
    private MqttConfig mqttConfig;
    private String device_id;
    private boolean isDebug;
    private Application context;
    private IGASDK gaLogSdk;
    /**
     * Calling init again replaces the client and context. The debug flag is copied here, so later
     * config changes are not seen by reportLog.
     */
    public void init(SurveyManager surveyManager, Application application, BaseUrl url, String channel) {
        context = application;
        isDebug = surveyManager.getSurveyConfig().isDebug();

        GAConfiguration config = new GAConfiguration.Builder()
                .withContext(application)
                .withProjectId("YOUR_PROJECT_ID")
                .withClientId("YOUR_CLIENT_ID")
                .withGameId("YOUR_GAME_ID")
                .withBaseUrl(url)
                .build();

        gaLogSdk = GASDK2InnerFactory.createGASDK(config);
    }
    /**
     * The common fields are written into the caller's own map, so a map passed in is changed by
     * this call. A null map is replaced by an empty one. device_id is whatever setDeviceId last
     * stored.
     */
    public void reportLog(String eventName, Map<String, String> params){
        if (null == params) {
            params = new HashMap<>();
        }

        //上报公共参数
        processParamsByMqttInfo(params);
        String phone_carrier = CommonUtils.getNetworkOperatorName(context);

        // event_time is the wall-clock time in milliseconds at the moment of sending, as a decimal
        // string.
        gaLogSdk.track(EventType.TRACK,
                eventName,
                ParamsBuilder.newInstance()
                        .append(params)
                        .append("device_id",device_id)
                        .append("network_type",CommonUtils.getNetworkType(context))
                        .append("phone_carrier", phone_carrier)
                        .append("event_time", String.valueOf(System.currentTimeMillis())));
    }

    public void setMqttInfo(MqttConfig mqttConfig){
        this.mqttConfig = mqttConfig;
    }
    public void setUserId(String userId){
        gaLogSdk.setUserId(userId);
    }
    public void setDeviceId(String devId){
        this.device_id = devId;
    }

    /**
     * With no config set, no fields are added. The numeric ids become strings through
     * String.valueOf.
     */
    private void processParamsByMqttInfo(Map<String, String> params) {
        if (mqttConfig == null) {
            return;
        }
        params.put("sdk_namespace", mqttConfig.getNamespace());
        params.put("cloud_id", String.valueOf(mqttConfig.getCloudId()));
        params.put("game_id", String.valueOf(mqttConfig.getGameId()));
        params.put("client_id", mqttConfig.getClientId());
        params.put("project_id", mqttConfig.getProjectId());

        params.put("sdk_name", "survey");
        params.put("sdk_version", "1.2.6_1026-RELEASE");
        params.put("sdk_is_debug", String.valueOf(isDebug));
    }

    private static final class Holder {
        private static final LogNetMsgCenter INS = new LogNetMsgCenter();
    }

    public static LogNetMsgCenter getIns() {
        return Holder.INS;
    }

}
