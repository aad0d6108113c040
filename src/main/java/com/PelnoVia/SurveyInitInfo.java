/*
 * Plain holder of configuration values with null, false or zero defaults; clientIdInt and
 * spaceName have no initializer, so they start as 0 and null.
 */
package com.PelnoVia;

public class SurveyInitInfo
{
    public String surveyHttpUrl = null;
    public String surveyTcpUrl = null;
    public String loginAndPayServerUrl = null;
    public String clientId = null;
    public int clientIdInt;
    public String sdk_common_propertiesk1 = null;
    public String commonPropertiesv1 = null;
    public boolean enableDebug = false;
    public boolean enableSurvey = false;
    public int gameID = 0;
    public String spaceName;
    public int cloudId=0;
    public String appId = null;
    public String projectId = null;
}
