/*
 * Immutable value of the game's identity fields, set once in the constructor and only read through
 * getters; none of the values are checked, so null strings or zero ids pass through as given.
 */
package com.alritra.survey.bean;

/**
 * The game's identity for survey events; LogNetMsgCenter adds these fields to each event.
 */
public class MqttConfig {
    private final String namespace;
    private final int cloudId;
    private final int gameId;
    private final String clientId;
    private final String projectId;

    public MqttConfig(String namespace, int cloudId, int gameId, String clientId, String projectId) {
        this.namespace = namespace;
        this.cloudId = cloudId;
        this.gameId = gameId;
        this.clientId = clientId;
        this.projectId = projectId;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getCloudId() {
        return cloudId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getProjectId() {
        return projectId;
    }
}
